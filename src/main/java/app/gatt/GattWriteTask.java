/*
 * Writes a fixed byte array to a BLE characteristic when run.
 */
package app.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Sets the characteristic to this write's own value, then writes it; posted by
 * LedSettings.writeCharacteristic.
 */
public final class GattWriteTask implements Runnable {
    public final String address;
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final byte[] value;

    public GattWriteTask(String address, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        this.address = address;
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    public final void run() {
        // The value is set just before the write, not when the task is built, so that each write
        // sends its own bytes even if several queued tasks share one characteristic object.
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }
}
