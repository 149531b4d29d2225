/*
 * Tests the control activity that hosts the colour, mode and music screens, along with the main
 * activity's window setup. The checks cover navigation through the bottom bar, opening the device
 * screen, the connect switch following the connected-device map, and the chain of permission
 * requests. They also check that recreating the activity leaves a single BLE work thread.
 * Permissions are set per test with Lights.phone before the activity is built.
 */
package com.tordadex.jfdz.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.ble.LedSettings;

import com.tordadex.jfdz.Lights;
import com.tordadex.jfdz.MainActivity;
import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.activity.DeviceActivity;
import com.tordadex.jfdz.ui.fragment.ColorFragment;
import com.tordadex.jfdz.ui.fragment.ModeFragment;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {

    /**
     * Returns the fragment the navigation host is currently showing.
     */
    private static Fragment shown(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void launchShowsColourScreenAndOpensDeviceScreen() {
        // No permissions are granted, so the first permission step's request is made at launch.
        Lights.phone();
        ControlActivity activity = Lights.control();
        assertTrue(shown(activity) instanceof ColorFragment);
        // Launching also starts the device screen.
        assertNotNull(Lights.started(activity, DeviceActivity.class));
        // With BLE present the handlers and callbacks are in place.
        assertTrue(LedSettings.getInstance().gattCallback != null && LedSettings.getInstance().bleHandler != null);
    }

    @Test
    public void recreationKeepsOneBleWorkThread() {
        Lights.phone();
        ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
        // Counts the BLE threads after the first setup. Two recreations must not add to that
        // count, and the thread must still be running afterwards.
        long threads = bleWorkThreads();
        controller.recreate();
        controller.recreate();
        assertEquals(threads, bleWorkThreads());
        assertTrue(LedSettings.getInstance().handlerThread.isAlive());
    }

    private static long bleWorkThreads() {
        // Finds BLE work threads by name among all live threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("BleWorkHandlerThread")).count();
    }

    @Test
    public void eachBottomItemShowsItsScreen() {
        Lights.phone();
        ControlActivity activity = Lights.control();
        activity.binding.navView.setSelectedItemId(R.id.navigation_mode);
        // Navigation is carried out on the main looper, so it is idled before the shown fragment
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ModeFragment);
        activity.binding.navView.setSelectedItemId(R.id.navigation_music);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MusicFragment);
        activity.binding.navView.setSelectedItemId(R.id.navigation_color);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ColorFragment);
    }

    @Test
    public void titleAndDeviceButtonOpenDeviceScreen() {
        Lights.phone();
        ControlActivity activity = Lights.control();
        // Consumes the start made at launch, so the checks below see only the starts caused by the
        // clicks.
        Lights.started(activity, DeviceActivity.class);
        activity.binding.toolbarBtnDeviceSelect.performClick();
        assertNotNull(Lights.started(activity, DeviceActivity.class));
        activity.binding.toolbarTitleStart.performClick();
        assertNotNull(Lights.started(activity, DeviceActivity.class));
    }

    @Test
    public void switchFollowsConnectedMap() {
        Lights.phone();
        ControlActivity activity = Lights.control();
        HashMap<String, Object> connected = new HashMap<>();
        // Any non-empty map turns the switch on. The placeholder value is never read.
        connected.put("11:22:33:44:55:66", new Object());
        LedSettings.getInstance().viewModel.connectedMap.setValue(connected);
        assertTrue(activity.binding.toolbarBtnConnect.isChecked());
        LedSettings.getInstance().viewModel.connectedMap.setValue(new HashMap<>());
        assertFalse(activity.binding.toolbarBtnConnect.isChecked());
    }

    @Test
    public void musicDestinationRequestsMissingAudioPermissions() {
        // Only storage is granted. The music screen must ask for the audio permissions and must
        // not ask again for one it already holds.
        Lights.phone(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ControlActivity activity = Lights.control();
        activity.binding.navView.setSelectedItemId(R.id.navigation_music);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO));
        assertTrue(asked.contains(Manifest.permission.READ_MEDIA_AUDIO));
        assertFalse(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void permissionResultAdvancesToNextStep() {
        Lights.phone();
        ControlActivity activity = Lights.control();
        // The first step asked for location (request code 2).
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Approximate location only: coarse granted, fine refused, is enough for the location step.
        Lights.phone(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grant results use 0 for granted and -1 for denied. Coarse location alone passes the
        // location step, so the request moves on to the Bluetooth step.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0, -1});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 3 is the Bluetooth step, which asks for scan and connect in that order.
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                request.requestedPermissions);
    }

    @Test
    public void mainActivityPadsRootBySystemBars() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both system bars are transparent, so the content draws behind them and the root view
        // must be padded instead.
        assertEquals(android.graphics.Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(android.graphics.Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
        View root = activity.findViewById(R.id.main);
        // System-bar insets of 24 at the top and 48 at the bottom must come back as the root
        // view's padding on those two sides.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), android.graphics.Insets.of(0, 24, 0, 48)).build();
        root.dispatchApplyWindowInsets(insets);
        assertEquals(24, root.getPaddingTop());
        assertEquals(48, root.getPaddingBottom());
    }
}
