package app.ble;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueueSendTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        // Each run sends one queued command to every address with an open GATT. It reschedules
        // itself while commands remain, and an empty queue ends the chain.
        ConcurrentLinkedQueue concurrentLinkedQueue = LedController.commandQueue;
        if (!concurrentLinkedQueue.isEmpty()) {
            byte[] bArr = (byte[])concurrentLinkedQueue.poll();
            LedSettings ledSettings = LedController.ledSettings;
            Iterator it = ledSettings.connectedGatts.keySet().iterator();
            while (it.hasNext()) {
                ledSettings.writeCharacteristic((String)it.next(), bArr);
            }
            if (!concurrentLinkedQueue.isEmpty()) {
                LedController.sendHandler.postDelayed(LedController.sendTask, LedController.sendIntervalMs);
            }
        }
    }
}
