/*
 * Runs BLE work on a Looper thread, with the job picked by kind: GATT connect, disconnect and
 * close (kind 0), scan start and stop (kind 1), or dialog button forwarding (any other kind).
 * Messages 3, 4 and 5 come from ConnectTask and GattCallbackHandler and keep
 * LedSettings.connectedGatts in step with the GATT objects they open and close. Messages 1 and 2
 * drive the LE scanner held in LedSettings. Scan start also schedules a stop task 30 seconds
 * later.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * kind picks the job. 0 handles GATT connect, disconnect and close. 1 starts or stops the scan.
 * 2 forwards dialog button clicks and dismissals.
 */
public final class BleHandler extends Handler {
    /**
     * Fixed at construction and picks the branch in handleMessage for every message this handler
     * receives.
     */
    public final int kind;
    /**
     * Its type must suit kind: a LedSettings for kinds 0 and 1, and a WeakReference to the dialog
     * for dialog button messages.
     */
    public Object target;

    public BleHandler(LedSettings ledSettings, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = ledSettings;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (this.kind) {
            case 0:
                super.handleMessage(msg);
                int what = msg.what;
                LedSettings ledSettings = (LedSettings)this.target;
                if (what != 3) {
                    if (what != 4) {
                        if (what == 5) {
                            // Message 5 is sent by GattCallbackHandler on STATE_DISCONNECTED. It
                            // is the only message here that removes an address from
                            // connectedGatts.
                            String address = (String)msg.obj;
                            if (ledSettings.connectedGatts.containsKey(address)) {
                                BluetoothGatt gatt = (BluetoothGatt)ledSettings.connectedGatts.get(address);
                                if (gatt != null) {
                                    gatt.close();
                                }
                                ledSettings.connectedGatts.remove(address);
                            }
                        }
                    } else {
                        // The entry is left in connectedGatts here. The address is freed only by
                        // message 5, so connectDevice and ConnectTask still count it against the
                        // cap of 6 until then.
                        String address = (String)msg.obj;
                        if (ledSettings.connectedGatts.containsKey(address)) {
                            BluetoothGatt gatt = (BluetoothGatt)ledSettings.connectedGatts.get(address);
                            if (gatt != null) {
                                gatt.disconnect();
                                gatt.close();
                            }
                        }
                    }
                } else {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice)msg.obj;
                    // autoConnect is false, so this is a direct connection attempt. Its progress
                    // arrives in gattCallback, which begins service discovery when the state
                    // becomes connected.
                    BluetoothGatt gatt = bluetoothDevice.connectGatt(ledSettings.activity, false, ledSettings.gattCallback);
                    if (gatt != null) {
                        // The GATT is stored under the device address only when connectGatt
                        // returned one. The stored entry makes connectDevice and ConnectTask skip
                        // this address and count it toward the cap of 6.
                        ledSettings.connectedGatts.put(bluetoothDevice.getAddress(), gatt);
                    }
                }
                return;
            case 1:
                super.handleMessage(msg);
                int scanWhat = msg.what;
                LedSettings settings = (LedSettings)this.target;
                if (scanWhat != 1) {
                    if (scanWhat == 2) {
                        settings.stopBleScan();
                        try {
                            // This blocks the handler's thread, so any next queued message, such
                            // as a new start, runs at least 100 ms after the stop.
                            Thread.sleep(100);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                } else {
                    Log.e("BleManager", "startBleScan");
                    // The scanner is fetched lazily and cached, and stopBleScan shares the cached
                    // instance.
                    if (settings.leScanner == null) {
                        settings.leScanner = settings.bluetoothAdapter.getBluetoothLeScanner();
                    }
                    settings.leScanner.startScan(null, settings.scanSettings, settings.scanCallback);
                    // Removing the previous stop task means a restart gets a full 30 seconds.
                    // Without this, the older timer would end the new scan early.
                    ConnectTask earlierStopTask = settings.stopScanTask;
                    if (earlierStopTask != null) {
                        settings.bleHandler.removeCallbacks(earlierStopTask);
                    }
                    // Scan is stopped again after 30 seconds
                    ConnectTask stopTask = settings.stopScanTask = new ConnectTask(settings, 1);
                    settings.bleHandler.postDelayed(stopTask, 30000);
                }
                return;
            default:
                int dialogWhat = msg.what;
                // The three dialog buttons are forwarded, and target holds a WeakReference to the
                // dialog. what 1 dismisses the dialog in obj.
                if (dialogWhat != DialogInterface.BUTTON_NEUTRAL && dialogWhat != DialogInterface.BUTTON_NEGATIVE && dialogWhat != DialogInterface.BUTTON_POSITIVE) {
                    // The button constants are -1, -2 and -3, so what 1 cannot collide with a
                    // button click.
                    if (dialogWhat == 1) {
                        ((DialogInterface)msg.obj).dismiss();
                    }
                } else {
                    ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)((WeakReference)this.target).get(), msg.what);
                }
                return;
        }
    }

    public BleHandler() {
        this.kind = 2;
    }
}
