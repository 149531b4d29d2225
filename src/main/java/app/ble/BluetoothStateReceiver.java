/*
 * Resets scan and selection state when the Bluetooth adapter reports STATE_OFF. It clears the
 * scanning flag and currentAddress, and zeroes lastScanTime so the next checkPermissions call can
 * scan at once. A missing state extra defaults to 0, which is not STATE_OFF, so that intent is
 * ignored.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Only BluetoothAdapter.STATE_OFF is handled
        if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) != BluetoothAdapter.STATE_OFF) {
            return;
        }
        LedSettings ledSettings = LedSettings.getInstance();
        ledSettings.viewModel.scanning.setValue(Boolean.FALSE);
        ledSettings.viewModel.currentAddress.setValue("");
        ledSettings.lastScanTime = 0;
    }
}
