package app.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Writes a characteristic whose value was already set; posted by LedSettings.writeCharacteristic.
 */
public final class GattWriteTask implements Runnable {
    public final String address;
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;

    public GattWriteTask(String address, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.address = address;
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    @Override
    public final void run() {
        gatt.writeCharacteristic(characteristic);
    }
}
