/*
 * Runnable posted on LedSettings' handlers. Kind 0 connects queued devices one at a time: each run
 * takes one device and sends it to gattHandler as message 3. It then reposts connectTask after 5
 * s, or after 1 s when the device was already connected or had a GATT. The loop ends when the
 * queue is empty or 6 GATTs are open. The connecting flag tells connectDevice whether a loop is
 * already running.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;

/**
 * kind picks the job: 0 takes one device off the connect queue, and any other value stops the
 * scan.
 */
public final class ConnectTask implements Runnable {
    public final int kind;
    public final LedSettings ledSettings;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LedSettings ledSettings = this.ledSettings;
                LinkedList queue = ledSettings.connectQueue;
                // An empty queue clears connecting, so the next connectDevice call posts the task
                // again.
                if (queue.isEmpty()) {
                    ledSettings.connecting = false;
                    return;
                } else if (ledSettings.connectedGatts.size() >= 6) {
                    // At 6 open GATTs, every queued device is dropped rather than kept for later.
                    queue.clear();
                    ledSettings.connecting = false;
                    return;
                } else {
                    ledSettings.connecting = true;
                    BluetoothDevice device = (BluetoothDevice)queue.poll();
                    if (!ledSettings.connectedDevices.containsKey(device.getAddress()) && !ledSettings.connectedGatts.containsKey(device.getAddress())) {
                        Log.e("BleManager", "Connecting to device from queue: " + device.getAddress());
                        Message message = ledSettings.gattHandler.obtainMessage();
                        message.what = 3;
                        message.obj = device;
                        ledSettings.gattHandler.sendMessage(message);
                        ledSettings.viewModel.lastAddress.setValue(device.getAddress());
                        // The 5 s gap gives the connection attempt time before the next device is
                        // tried.
                        ledSettings.uiHandler.postDelayed(ledSettings.connectTask, 5000);
                        return;
                    }
                    ledSettings.uiHandler.postDelayed(ledSettings.connectTask, 1000);
                    return;
                }
            default:
                this.ledSettings.stopBleScan();
                return;
        }
    }

    public ConnectTask(LedSettings ledSettings, int kind) {
        this.kind = kind;
        this.ledSettings = ledSettings;
    }
}
