/*
 * Wraps a scanned BluetoothDevice so equality and hashing use only its address. This lets
 * BleViewModel.scannedDevices hold one entry per device across repeated scan results. Both equals
 * and hashCode throw NullPointerException through Intrinsics.checkNotNull when device is null.
 * equals also requires the exact DeviceWrapper class.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceWrapper {
    public BluetoothDevice device;

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !DeviceWrapper.class.equals(other.getClass())) {
            return false;
        }
        BluetoothDevice bluetoothDevice = this.device;
        Intrinsics.checkNotNull(bluetoothDevice);
        String address = bluetoothDevice.getAddress();
        BluetoothDevice otherDevice = ((DeviceWrapper)other).device;
        Intrinsics.checkNotNull(otherDevice);
        return Intrinsics.areEqual(address, otherDevice.getAddress());
    }

    @Override // java.lang.Object
    public final int hashCode() {
        BluetoothDevice bluetoothDevice = this.device;
        Intrinsics.checkNotNull(bluetoothDevice);
        return Objects.hash(bluetoothDevice.getAddress());
    }
}
