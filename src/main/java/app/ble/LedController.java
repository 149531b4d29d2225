package app.ble;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The LED protocol. Every command is a packet [command, args...]: 1 colour with brightness, 2 mode
 * colour, 4 beat intensity, and the raw mode packets of LedModeSelector. Packets wait in
 * commandQueue; QueueSendTask sends one every sendIntervalMs to every connected light.
 */
public final class LedController {
    public static final ConcurrentLinkedQueue commandQueue = new ConcurrentLinkedQueue();
    public static final Handler sendHandler = new Handler(Looper.getMainLooper());
    public static final QueueSendTask sendTask = new QueueSendTask();
    public static final long sendIntervalMs = 100;
    public static final LedSettings ledSettings = LedSettings.getInstance();
    /** The last raw mode packet sent. */
    public static byte[] modePacket;

    /** Brightness is a percent, 0 to 100. */
    public static void sendColor(int r, int g, int b, int brightness) {
        sendPacket(new byte[]{1, (byte) r, (byte) g, (byte) b, (byte) brightness});
    }

    /** The colour at the brightness of ColorState's scale, as a percent. */
    public static void sendRgb(int r, int g, int b) {
        sendColor(r, g, b, Math.round(ledSettings.colorState.scale * 100));
    }

    public static void sendModeColor(int r, int g, int b) {
        sendPacket(new byte[]{2, (byte) r, (byte) g, (byte) b});
    }

    public static void sendIntensity(int intensity) {
        sendPacket(new byte[]{4, (byte) intensity});
    }

    /**
     * Queues the packet; the send task is posted only when the queue was empty, and sendIntervalMs
     * later, so the packet sent last is written before this one is set.
     */
    public static void sendPacket(byte[] packet) {
        boolean idle = commandQueue.isEmpty();
        commandQueue.add(packet);
        if (idle) {
            sendHandler.postDelayed(sendTask, sendIntervalMs);
        }
    }

    public static void storePacket(byte[] packet) {
        modePacket = packet;
    }
}
