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
    public final int kind;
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
                int i = msg.what;
                LedSettings ledSettings = (LedSettings)this.target;
                // Message codes: 3 connects the BluetoothDevice in obj, 4 disconnects and closes
                // by address, and 5 closes and forgets by address.
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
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
                        // Code 4 leaves the entry in connectedGatts; only code 5 removes it.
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
                    // With autoConnect false this is a direct attempt. The handle is stored at
                    // once, so it counts toward the six-connection limit before any callback
                    // arrives.
                    BluetoothGatt gatt = bluetoothDevice.connectGatt(ledSettings.activity, false, ledSettings.gattCallback);
                    if (gatt != null) {
                        ledSettings.connectedGatts.put(bluetoothDevice.getAddress(), gatt);
                    }
                }
                return;
            case 1:
                super.handleMessage(msg);
                int i1 = msg.what;
                LedSettings ledSettings2 = (LedSettings)this.target;
                if (i1 != 1) {
                    if (i1 == 2) {
                        // The 100 ms sleep blocks this handler's thread, delaying any queued
                        // message behind it.
                        ledSettings2.stopBleScan();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                } else {
                    Log.e("BleManager", "startBleScan");
                    if (ledSettings2.leScanner == null) {
                        ledSettings2.leScanner = ledSettings2.bluetoothAdapter.getBluetoothLeScanner();
                    }
                    // A null filter list scans every device, and all results go to scanCallback.
                    ledSettings2.leScanner.startScan(null, ledSettings2.scanSettings, ledSettings2.scanCallback);
                    ConnectTask connectTask = ledSettings2.stopScanTask;
                    // Any earlier stop timer is cancelled, so a repeated start runs a full 30 s
                    // instead of ending at the old deadline.
                    if (connectTask != null) {
                        ledSettings2.bleHandler.removeCallbacks(connectTask);
                    }
                    // Scan is stopped again after 30 seconds
                    ConnectTask connectTask2 = ledSettings2.stopScanTask = new ConnectTask(ledSettings2, 1);
                    ledSettings2.bleHandler.postDelayed(connectTask2, 30000);
                }
                return;
            default:
                int i2 = msg.what;
                // -1, -2 and -3 are the dialog button ids, and target holds a WeakReference to the
                // dialog. what 1 dismisses the dialog in obj.
                if (i2 != -3 && i2 != -2 && i2 != -1) {
                    if (i2 == 1) {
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
