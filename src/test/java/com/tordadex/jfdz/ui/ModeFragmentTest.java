/*
 * Drives the mode screen of the control activity under Robolectric with one connected light named
 * JFKJ-1. The test touches color and model radio buttons that sit in different rows. It checks
 * that only the last one touched stays checked, that each touch writes its own packet to the light
 * in touch order, and that the shared mode packet ends up holding the last model's first byte.
 */
package com.tordadex.jfdz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RadioButton;

import app.ble.LedController;

import com.tordadex.jfdz.Lights;
import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeFragmentTest {

    /**
     * Sends a down then an up event at (1, 1), so each radio goes through its own touch and click
     * handling the way a finger would, rather than through setChecked.
     */
    private static void touch(RadioButton radio) {
        radio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        radio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void radioTouchChecksItAloneAcrossRowsAndSendsItsMode() {
        Lights.phone(Manifest.permission.BLUETOOTH_CONNECT);
        ControlActivity activity = Lights.control();
        BluetoothGatt light = Lights.connect(Lights.device("00:00:00:00:00:01", "JFKJ-1", true));
        // Reading the writes here, before any touch, is what lets the check below expect just the
        // four packets the touches send.
        Lights.written(light);
        activity.binding.navView.setSelectedItemId(R.id.navigation_mode);
        // Running the main looper lets the navigation to the mode screen finish, so the radios
        // below exist when they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RadioButton red = activity.findViewById(R.id.colorRed);
        RadioButton orange = activity.findViewById(R.id.colorOrange);
        RadioButton rotate = activity.findViewById(R.id.modelRotate);
        RadioButton gradient = activity.findViewById(R.id.modelGrad);
        touch(red);
        touch(orange);
        touch(rotate);
        touch(gradient);
        assertTrue(gradient.isChecked());
        assertFalse(red.isChecked() || orange.isChecked() || rotate.isChecked());
        // There is one packet per touch, in touch order: red, orange, rotate, then gradient.
        assertEquals(Arrays.asList("[1, -1, 0, 0, 95]", "[2, -1, -91, 0]", "[7, 0, 0]", "[12, 0, 0]"),
                Lights.written(light).get(0));
        assertEquals(12, LedController.modePacket[0]);
    }
}
