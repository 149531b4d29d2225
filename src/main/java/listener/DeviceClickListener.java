/*
 * One listener class serves both of DeviceActivity's buttons. Kind 0 finishes the activity, and
 * any other kind runs the view model's permission check, which BaseActivity moves forward as each
 * permission or Bluetooth-enable request returns.
 */
package listener;

import android.view.View;

import app.ble.LedSettings;

import com.tordadex.jfdz.ui.activity.DeviceActivity;

/**
 * DeviceActivity's buttons: 0 closes the screen, 1 scans.
 */
public final class DeviceClickListener implements View.OnClickListener {
    public final DeviceActivity activity;
    public final int kind;

    public DeviceClickListener(DeviceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.finish();
        } else {
            LedSettings.getInstance().viewModel.checkPermissions(activity);
        }
    }
}
