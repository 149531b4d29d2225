package listener;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.ble.LedSettings;

import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.activity.DeviceActivity;

/**
 * Toolbar clicks of ControlActivity. 0 (title) and 2 (device button) open DeviceActivity; 1 is the
 * connect switch: on scans and connects the lights, off disconnects and forgets every open GATT.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final ControlActivity activity;
    public final int kind;

    public ControlClickListener(ControlActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        LedSettings ledSettings = LedSettings.getInstance();
        if (kind != 1) {
            activity.startActivity(new Intent(activity, DeviceActivity.class));
        } else if (((SwitchCompat) view).isChecked()) {
            ledSettings.viewModel.checkPermissions(activity);
        } else {
            // Message 4 disconnects and closes; a closed GATT gets no disconnect callback, so the
            // disconnect branch runs next for it and forgets the light.
            for (Object address : ledSettings.connectedGatts.keySet()) {
                BluetoothGatt gatt = (BluetoothGatt) ledSettings.connectedGatts.get(address);
                Message message = ledSettings.gattHandler.obtainMessage(4, address);
                ledSettings.gattHandler.sendMessage(message);
                ledSettings.gattHandler.post(() -> ledSettings.gattCallback.onConnectionStateChange(gatt, 0, 0));
            }
        }
    }
}
