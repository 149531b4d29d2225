/*
 * Process-wide singleton holding the BLE state shared by the handlers, tasks and callbacks in
 * app.ble. That state includes the scanner, the connect queue, and the per-address maps of GATTs,
 * connected devices and write characteristics. getInstance sets only lastScanTime, connectQueue
 * and connecting. Every other field starts null, so it has to be assigned before the methods that
 * read it run. connectDevice feeds the ConnectTask loop; stopBleScan and writeCharacteristic serve
 * the scan and send paths.
 */
package app.ble;

import app.gatt.GattWriteTask;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.viewmodel.ColorState;

import com.tordadex.jfdz.ui.activity.ControlActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public final class LedSettings {
    public ControlActivity activity;
    /**
     * Receives scan messages 1 and 2 from checkPermissions, and also runs the 30 s stop task.
     */
    public BleHandler bleHandler;
    public ScanResultCallback scanCallback;
    public ScanSettings scanSettings;
    public GattCallbackHandler gattCallback;
    public BluetoothAdapter bluetoothAdapter;
    public BleViewModel viewModel;
    public ColorState colorState;
    /**
     * Address to open BluetoothGatt. gattHandler messages 3 and 5 add and remove entries, and its
     * size is capped at 6.
     */
    public ConcurrentHashMap connectedGatts;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile LedSettings instance;
    public BluetoothLeScanner leScanner;
    /**
     * Receives GATT messages 3, 4 and 5, and runs each GattWriteTask 100 ms after it is posted.
     */
    public BleHandler gattHandler;
    /**
     * System.currentTimeMillis of the last scan request; 0 means the next request is not
     * throttled.
     */
    public long lastScanTime;
    /**
     * Address to device, for devices whose MTU exchange succeeded.
     */
    public ConcurrentHashMap connectedDevices;
    public LinkedList connectQueue;
    /**
     * Address to the FA02 characteristic stored by onServicesDiscovered.
     */
    public HashMap characteristics;
    public Handler uiHandler;
    public HandlerThread handlerThread;
    /**
     * True while the kind 0 ConnectTask loop is scheduled. It stops connectDevice from starting a
     * second loop.
     */
    public boolean connecting;
    /**
     * The kind 0 task, which reposts itself on uiHandler.
     */
    public ConnectTask connectTask;
    public ConnectTask stopScanTask;

    /**
     * A device is queued only if it is neither connected nor holding a GATT, and fewer than 6
     * GATTs are open. For example, with 6 open the call is ignored. A device already queued is not
     * added twice, but an idle loop is still started.
     */
    public final void connectDevice(BluetoothDevice device) {
        String message = device.getAddress() + " queue size: " + this.connectQueue.size();
        Log.e("connectDevice", message);
        if (!this.connectedDevices.containsKey(device.getAddress()) && !this.connectedGatts.containsKey(device.getAddress()) && this.connectedGatts.size() < 6) {
            if (!this.connectQueue.contains(device)) {
                this.connectQueue.add(device);
            }
            if (!this.connecting) {
                this.uiHandler.post(this.connectTask);
            }
        }
    }

    public final void stopBleScan() {
        // Only acts when a scan has produced results, since ScanResultCallback is what sets
        // scanning to TRUE.
        if (Boolean.TRUE.equals(this.viewModel.scanning.getValue())) {
            Log.e("BleManager", "stopBleScan: ");
            if (this.leScanner == null) {
                this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            }
            this.leScanner.stopScan(this.scanCallback);
            // This runs on the BLE work thread, so the flag is posted to the main thread.
            this.viewModel.scanning.postValue(Boolean.FALSE);
        }
    }

    public final void writeCharacteristic(String address, byte[] value) {
        // Both a GATT and a characteristic must exist for the address, or the bytes are dropped.
        // The value is set when the write runs, 100 ms later on gattHandler's thread, so a second
        // write within that time does not replace the first one's bytes.
        if (this.connectedGatts.containsKey(address) && this.characteristics.containsKey(address)) {
            BluetoothGatt bluetoothGatt = (BluetoothGatt)this.connectedGatts.get(address);
            BluetoothGattCharacteristic bluetoothGattCharacteristic = (BluetoothGattCharacteristic)this.characteristics.get(address);
            if (bluetoothGatt != null && bluetoothGattCharacteristic != null) {
                this.gattHandler.postDelayed(new GattWriteTask(address, bluetoothGatt, bluetoothGattCharacteristic, value), 100);
            }
        }
    }

    /**
     * Lazily creates the singleton under the class lock. The second null check stops two threads
     * that both saw null from creating two instances.
     */
    public static LedSettings getInstance() {
        if (LedSettings.instance == null) {
            synchronized (LedSettings.class) {
                if (LedSettings.instance == null) {
                    LedSettings settings = new LedSettings();
                    settings.lastScanTime = 0;
                    settings.connectQueue = new LinkedList();
                    settings.connecting = false;
                    LedSettings.instance = settings;
                }
            }
        }
        return LedSettings.instance;
    }
}
