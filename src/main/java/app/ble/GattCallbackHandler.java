/*
 * Drives each device through a fixed connection chain. The chain runs STATE_CONNECTED, then
 * service discovery, then a notification-descriptor write on service FA00, then an MTU request of
 * 247. Only MTU success counts the device as connected and sends the handshake. A failure at any
 * step stops the chain silently. Notifications record their bytes per address and mark an address
 * verified when the payload equals the handshake. On disconnect the device is removed from
 * connectedDevices, gattHandler is told to drop the GATT, and the view model is updated.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public final class GattCallbackHandler extends BluetoothGattCallback {
    public final LedSettings ledSettings;

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        LedSettings ledSettings = this.ledSettings;
        // If the MTU exchange fails, the device never enters
        // connectedDevices.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // connectedDevices membership is what connectDevice, ConnectTask and checkPermissions'
            // pruning test for "connected".
            ledSettings.connectedDevices.put(gatt.getDevice().getAddress(), gatt.getDevice());
            BleViewModel viewModel = ledSettings.viewModel;
            // After this, the device no longer counts as pending for later scan results.
            if (viewModel.pendingAddress.equals(gatt.getDevice().getAddress())) {
                viewModel.pendingAddress = "";
            }
            // The connect attempt is finished, so pruning no longer needs to keep this device as
            // the one being connected.
            viewModel.lastAddress.setValue("");
            viewModel.currentAddress.setValue(gatt.getDevice().getAddress());
            gatt.getDevice().getName();
            viewModel.connectedMap.setValue(LedSettings.getInstance().connectedDevices);
            // Handshake sent to the freshly connected device
            LedController.ledSettings.writeCharacteristic(gatt.getDevice().getAddress(), "JFKJ-20250421".getBytes(StandardCharsets.UTF_8));
            ledSettings.viewModel.connectedMap.setValue(ledSettings.connectedDevices);
            gatt.getDevice().getAddress();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Log.e("BleManager", gatt.getDevice().getAddress() + " onConnectionStateChange " + newState);
        // The device is not counted as connected until discovery, descriptor
        // and MTU steps succeed.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // First step of the chain. The device is not yet in connectedDevices.
            gatt.discoverServices();
            return;
        }
        // Other states are ignored. Message 5 closes the GATT and removes
        // it from connectedGatts on gattHandler's thread.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            LedSettings ledSettings = this.ledSettings;
            // The address leaves connectedDevices right away. Its connectedGatts entry stays until
            // gattHandler handles message 5.
            ledSettings.connectedDevices.remove(gatt.getDevice().getAddress());
            Message message = ledSettings.gattHandler.obtainMessage();
            message.what = 5;
            message.obj = gatt.getDevice().getAddress();
            ledSettings.gattHandler.sendMessage(message);
            BleViewModel viewModel = ledSettings.viewModel;
            viewModel.lastAddress.setValue("");
            gatt.close();
            // Cleared only when the disconnecting device was the current one, so another device
            // stays current.
            if (gatt.getDevice().getAddress().equals(viewModel.currentAddress.getValue())) {
                viewModel.currentAddress.setValue("");
            }
            viewModel.verifiedAddresses.remove(gatt.getDevice().getAddress());
            viewModel.statusText.setValue(gatt.getDevice().getAddress());
            viewModel.connectedMap.setValue(LedSettings.getInstance().connectedDevices);
        }
    }

    public GattCallbackHandler(LedSettings ledSettings) {
        this.ledSettings = ledSettings;
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        BleViewModel bleViewModel = this.ledSettings.viewModel;
        bleViewModel.getClass();
        byte[] value = characteristic.getValue();
        // The whole payload must equal the handshake string exactly. Any other payload is still
        // stored but does not verify the address.
        if (new String(value).equals("JFKJ-20250421")) {
            bleViewModel.verifiedAddresses.add(gatt.getDevice().getAddress());
        }
        // Only the latest payload per address is kept. It is stored before lastValue changes, so
        // observers find the bytes for the address they receive.
        bleViewModel.receivedValues.put(gatt.getDevice().getAddress(), value);
        bleViewModel.lastValue.setValue(gatt.getDevice().getAddress());
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        this.ledSettings.viewModel.getClass();
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.e("BleManager", "onDescriptorWrite success");
            // The MTU request happens only after the descriptor write succeeds. onMtuChanged then
            // completes the connection.
            gatt.requestMtu(247);
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        BleViewModel bleViewModel = this.ledSettings.viewModel;
        HashMap hashMap = bleViewModel.rssiMap;
        // rssiMap is keyed by address, so each read replaces that device's previous value.
        hashMap.put(gatt.getDevice().getAddress(), rssi);
        bleViewModel.rssiData.setValue(hashMap);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.ledSettings.viewModel.getClass();
            characteristic.getValue();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Without service FA00, or its characteristic FA02, no characteristic is stored for the
        // address, so every later write to it is dropped.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            UUID serviceUuid = UUID.fromString("0000FA00-0000-1000-8000-00805f9b34fb");
            UUID notifyUuid = UUID.fromString("0000FA01-0000-1000-8000-00805f9b34fb");
            UUID commandUuid = UUID.fromString("0000FA02-0000-1000-8000-00805f9b34fb");
            // 0x2902 is the standard Client Characteristic Configuration Descriptor. Writing
            // ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications.
            UUID configUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
            BluetoothGattService service = gatt.getService(serviceUuid);
            if (service != null) {
                // Notifications come from FA01 when it exists. Otherwise FA02's own descriptor is
                // used, so FA02 then serves both directions.
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(notifyUuid);
                BluetoothGattCharacteristic commandCharacteristic = service.getCharacteristic(commandUuid);
                if (commandCharacteristic == null) {
                    return;
                }
                // FA02 is the characteristic stored for
                // outgoing writes.
                commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(configUuid);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // A successful descriptor write triggers onDescriptorWrite, which continues to
                    // the MTU step.
                    gatt.writeDescriptor(descriptor);
                    gatt.readDescriptor(descriptor);
                    // Enables local delivery of notifications to onCharacteristicChanged. The
                    // descriptor write alone only configures the device.
                    gatt.setCharacteristicNotification(characteristic, true);
                } else {
                    BluetoothGattDescriptor commandDescriptor = commandCharacteristic.getDescriptor(configUuid);
                    commandDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(commandDescriptor);
                    gatt.readDescriptor(commandDescriptor);
                    gatt.setCharacteristicNotification(commandCharacteristic, true);
                }
                // Every write for this address in writeCharacteristic needs this entry.
                this.ledSettings.characteristics.put(gatt.getDevice().getAddress(), commandCharacteristic);
            }
        }
    }
}
