/*
 * Sends one packet from LedController.commandQueue per run to every address with an open GATT. It
 * reschedules itself on LedController.sendHandler after sendIntervalMs while packets remain. When
 * the queue is empty, nothing is sent and nothing is rescheduled, so the task has to be posted
 * again for later packets.
 */
package app.ble;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueueSendTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ConcurrentLinkedQueue queue = LedController.commandQueue;
        if (!queue.isEmpty()) {
            byte[] packet = (byte[])queue.poll();
            LedSettings ledSettings = LedController.ledSettings;
            Iterator it = ledSettings.connectedGatts.keySet().iterator();
            // An address is skipped inside writeCharacteristic when no FA02 characteristic is
            // stored for it.
            while (it.hasNext()) {
                ledSettings.writeCharacteristic((String)it.next(), packet);
            }
            if (!queue.isEmpty()) {
                LedController.sendHandler.postDelayed(LedController.sendTask, LedController.sendIntervalMs);
            }
        }
    }
}
