package base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.ble.LedSettings;

/**
 * Advances BleViewModel.checkPermissions after each of its steps: the location (2) and Bluetooth
 * (3) permission results, once granted, and the enable-Bluetooth result (1). A refused or cancelled
 * request is not asked again at once.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == 0;
        }
        if (granted && (requestCode == 2 || requestCode == 3)) {
            LedSettings.getInstance().viewModel.checkPermissions(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            LedSettings.getInstance().viewModel.checkPermissions(this);
        }
    }
}
