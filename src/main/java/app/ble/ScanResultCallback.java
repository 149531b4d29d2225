/*
 * Handles each LE scan result. It marks scanning as active and skips devices without a name. It
 * queues a connection for the pending address, and for devices named with the "JFKJ-" prefix.
 * Prefixed devices are also added to scannedDevices, and a fresh list is published to devicesData.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public final class ScanResultCallback extends ScanCallback {
    public final LedSettings ledSettings;

    @Override // android.bluetooth.le.ScanCallback
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BleViewModel bleViewModel = this.ledSettings.viewModel;
        bleViewModel.scanning.setValue(Boolean.TRUE);
        // Unnamed devices are skipped entirely, even when their address matches pendingAddress.
        if (result.getDevice().getName() != null) {
            result.getScanRecord().getBytes();
            if (result.getDevice().getAddress().equals(bleViewModel.pendingAddress)) {
                LedSettings.getInstance().connectDevice(result.getDevice());
            }
            if (result.getDevice().getName().startsWith("JFKJ-")) {
                Log.e("BleViewModel", "name:" + result.getDevice().getName() + " rssi:" + result.getRssi() + " address:" + result.getDevice().getAddress());
                BluetoothDevice device = result.getDevice();
                result.getRssi();
                DeviceWrapper deviceWrapper = new DeviceWrapper();
                deviceWrapper.device = device;
                // A device that is both pending and prefixed reaches connectDevice twice.
                // connectDevice does not add a device that is already queued.
                LedSettings.getInstance().connectDevice(result.getDevice());
                HashSet hashSet = bleViewModel.scannedDevices;
                // A repeat result for the same address leaves the set unchanged, because
                // DeviceWrapper compares by address.
                hashSet.add(deviceWrapper);
                ArrayList arrayList = new ArrayList(hashSet);
                // A new list on each result hands observers a fresh object instead of the set
                // itself.
                bleViewModel.devicesData.setValue(arrayList);
            }
        }
    }

    public ScanResultCallback(LedSettings ledSettings) {
        this.ledSettings = ledSettings;
    }
}
