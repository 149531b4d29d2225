package base;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ble.LedSettings;

/**
 * Advances BleViewModel.checkPermissions after each of its steps: the location (2) and Bluetooth
 * (3) permission results, once their step is met, and the enable-Bluetooth result (1) when accepted.
 * A refused or cancelled request is not asked again at once.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location step needs either location permission (a user may grant only the coarse
        // one); the Bluetooth step needs both of its permissions.
        int granted = 0;
        for (int result : grantResults) {
            granted += result == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        if (requestCode == 2 ? granted > 0 : requestCode == 3 && granted > 0 && granted == grantResults.length) {
            LedSettings.getInstance().viewModel.checkPermissions(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            LedSettings.getInstance().viewModel.checkPermissions(this);
        }
    }
}
