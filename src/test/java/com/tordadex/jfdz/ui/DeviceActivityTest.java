/*
 * Tests the device screen: scanning for JFKJ lights, connecting them, the handshake,
 * disconnecting, the six-light limit, the permission and enable steps, and scan timing. The screen
 * shares the LedSettings singleton with the control activity, which deviceScreen opens first. Scan
 * results are fed straight into settings.scanCallback, and connections are made through
 * Lights.connect. Scanner calls are posted to the BLE handler thread, so scanner() idles that
 * thread's looper before reading the active scans. Work on the main looper is idled or advanced
 * with idleFor before checking state that delayed tasks change.
 */
package com.tordadex.jfdz.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.LedSettings;

import com.tordadex.jfdz.Lights;
import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.activity.DeviceActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    /**
     * Fine location, scan and connect together get every permission step past.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    /**
     * The same instance that the activities use. Tests read and change its fields directly.
     */
    private final LedSettings settings = LedSettings.getInstance();
    private ControlActivity control;

    /**
     * Grants the given permissions, opens the control activity and keeps it in control for
     * checking the connect switch, then builds the device screen.
     */
    private ActivityController<DeviceActivity> deviceScreen(String... permissions) {
        Lights.phone(permissions);
        control = Lights.control();
        return Robolectric.buildActivity(DeviceActivity.class).setup();
    }

    private ShadowBluetoothLeScanner scanner() {
        // Scans are started and stopped on the BLE handler thread, so its pending work is run
        // before the scanner is read.
        shadowOf(settings.handlerThread.getLooper()).idle();
        return shadowOf(settings.leScanner);
    }

    /** A JFKJ light that the scan finds. */
    private BluetoothDevice scanned() {
        BluetoothDevice light = Lights.device("00:00:00:00:00:01", "JFKJ-LED", true);
        // Callback type 1 is CALLBACK_TYPE_ALL_MATCHES.
        settings.scanCallback.onScanResult(1, Lights.result(light));
        return light;
    }

    private static TextView row(DeviceActivity activity, int position, int view) {
        RecyclerView list = activity.binding.recyclerView;
        // Without a measure and layout the list has no view holders, and the position lookup would
        // return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    @Test
    public void scanListsEachJfkjLightOnce() {
        DeviceActivity activity = deviceScreen(ALL).get();
        BluetoothDevice light = scanned();
        // Only names starting with JFKJ are listed, and a light heard again does not add a second
        // row, so the adapter holds one item.
        settings.scanCallback.onScanResult(1, Lights.result(Lights.device("00:00:00:00:00:02", "Speaker", false)));
        settings.scanCallback.onScanResult(1, Lights.result(light));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("JFKJ-LED", row(activity, 0, R.id.device_name).getText().toString());
        assertEquals("00:00:00:00:00:01", row(activity, 0, R.id.device_address).getText().toString());
        // The scanned light was queued for connecting, the other device was not.
        assertEquals(1, shadowOf(light).getBluetoothGatts().size());
    }

    @Test
    public void connectSequenceEndsConnectedWithHandshake() {
        DeviceActivity activity = deviceScreen(ALL).get();
        BluetoothDevice light = scanned();
        BluetoothGatt gatt = Lights.connect(light);
        assertTrue(settings.connectedDevices.containsKey("00:00:00:00:00:01"));
        assertEquals(settings.connectedDevices, settings.viewModel.connectedMap.getValue());
        // The handshake string is written after a delay, so the main looper is advanced 100 ms
        // before reading the last written bytes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals("JFKJ-20250421".getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(activity.getString(R.string.connected), row(activity, 0, R.id.device_state).getText().toString());
        assertTrue(control.binding.toolbarBtnConnect.isChecked());

        // The light echoes the handshake: its address is verified.
        BluetoothGattCharacteristic notify = gatt.getService(Lights.SERVICE).getCharacteristic(Lights.NOTIFY);
        notify.setValue("JFKJ-20250421");
        // When the notification echoes the handshake string, the light's address is added to the
        // verified set.
        settings.gattCallback.onCharacteristicChanged(gatt, notify);
        assertTrue(settings.viewModel.verifiedAddresses.contains("00:00:00:00:00:01"));
    }

    @Test
    public void disconnectRemovesLight() {
        DeviceActivity activity = deviceScreen(ALL).get();
        BluetoothDevice light = scanned();
        BluetoothGatt gatt = Lights.connect(light);
        // Status 0 with STATE_DISCONNECTED reports a clean disconnect. The light's entries are
        // dropped from both maps and its GATT is closed.
        shadowOf(light).simulateGattConnectionChange(0, BluetoothAdapter.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.connectedDevices.containsKey("00:00:00:00:00:01"));
        assertFalse(settings.connectedGatts.containsKey("00:00:00:00:00:01"));
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals(activity.getString(R.string.not_connected), row(activity, 0, R.id.device_state).getText().toString());
        assertFalse(control.binding.toolbarBtnConnect.isChecked());
    }

    @Test
    public void seventhLightIsNotConnected() {
        deviceScreen(ALL);
        for (int i = 1; i <= 6; i++) {
            Lights.connect(Lights.device("00:00:00:00:00:0" + i, "JFKJ-" + i, true));
        }
        // Six lights is the limit. The seventh must get no GATT, even after 30 s of delayed work.
        assertEquals(6, settings.connectedDevices.size());
        BluetoothDevice seventh = Lights.device("00:00:00:00:00:07", "JFKJ-7", true);
        settings.connectDevice(seventh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(seventh).getBluetoothGatts().isEmpty());
    }

    @Test
    public void rowClickConnectsPendingLightWhateverItsName() {
        DeviceActivity activity = deviceScreen(ALL).get();
        BluetoothDevice light = scanned();
        // Clearing the GATTs and the queue left over from the scan means any connection seen below
        // must come from the row click.
        shadowOf(light).getBluetoothGatts().clear();
        settings.connectQueue.clear();
        row(activity, 0, R.id.device_name);
        activity.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("00:00:00:00:00:01", settings.viewModel.pendingAddress);
        // The connect is delayed, so up to 6 s of main-looper time is run before counting GATTs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, shadowOf(light).getBluetoothGatts().size());

        BluetoothDevice renamed = Lights.device("00:00:00:00:00:09", "Lamp", true);
        settings.viewModel.pendingAddress = "00:00:00:00:00:09";
        // A scan result that matches the pending address is connected even though its name is not
        // JFKJ, but it is not added to the list.
        settings.scanCallback.onScanResult(1, Lights.result(renamed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, shadowOf(renamed).getBluetoothGatts().size());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void permissionStepsStopAtFirstMissing() {
        DeviceActivity activity = deviceScreen().get();
        // With nothing granted, the first step asks for location with request code 2.
        activity.binding.startScan.performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        Lights.phone(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Coarse location is now granted but both providers are off, so the location step opens
        // the location settings screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity.binding.startScan.performClick();
        assertNotNull(startedAction(activity, "android.settings.LOCATION_SOURCE_SETTINGS"));

        // One enabled provider is enough to pass the location step, so the next step asks for
        // Bluetooth with request code 3.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity.binding.startScan.performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);

        Lights.phone(ALL);
        settings.bluetoothAdapter.disable();
        activity.binding.startScan.performClick();
        // With all permissions granted but the adapter off, the screen asks to enable Bluetooth
        // and does not scan.
        Intent enable = startedAction(activity, BluetoothAdapter.ACTION_REQUEST_ENABLE);
        assertNotNull(enable);
        assertTrue(scanner().getActiveScans().isEmpty());

        // A cancelled enable request is not asked again; an accepted one goes on to the scan.
        shadowOf(activity).receiveResult(enable, Activity.RESULT_CANCELED, null);
        // After a cancel no new enable request is started.
        assertNull(startedAction(activity, BluetoothAdapter.ACTION_REQUEST_ENABLE));
        settings.bluetoothAdapter.enable();
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        // After an accepted request, with the adapter on, exactly one scan starts.
        assertEquals(1, scanner().getActiveScans().size());
    }

    private static Intent startedAction(DeviceActivity activity, String action) {
        // Consumes the started intents until one with the action appears. Any intents passed over
        // are dropped, so a later call sees only intents started after that point.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void scanRunsAtMostEveryFiveSecondsAndStops() {
        ActivityController<DeviceActivity> screen = deviceScreen(ALL);
        // With every permission granted, opening the screen starts a scan at once.
        assertEquals(1, scanner().getActiveScans().size());
        long first = settings.lastScanTime;
        screen.get().binding.startScan.performClick();
        // A second click within 5 s of the first scan changes neither the start time nor the
        // number of scans.
        assertEquals(first, settings.lastScanTime);
        assertEquals(1, scanner().getActiveScans().size());
        settings.scanCallback.onScanResult(1, Lights.result(Lights.device("00:00:00:00:00:01", "JFKJ-LED", true)));

        // 30 s after the start the scan stops.
        shadowOf(settings.handlerThread.getLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner().getActiveScans().isEmpty());
        assertFalse(settings.viewModel.scanning.getValue().equals(Boolean.TRUE));

        // Five seconds (of wall-clock time) later a new scan starts, and stops when the screen closes.
        settings.lastScanTime -= 5000;
        screen.get().binding.startScan.performClick();
        assertEquals(1, scanner().getActiveScans().size());
        settings.scanCallback.onScanResult(1, Lights.result(Lights.device("00:00:00:00:00:01", "JFKJ-LED", true)));
        // Destroying the screen stops the running scan.
        screen.destroy();
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void adapterOffClearsScanState() {
        deviceScreen(ALL);
        settings.viewModel.scanning.setValue(Boolean.TRUE);
        settings.viewModel.currentAddress.setValue("00:00:00:00:00:01");
        // A STATE_OFF broadcast resets the scanning flag, empties the current address and zeroes
        // lastScanTime.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, settings.viewModel.scanning.getValue());
        assertEquals("", settings.viewModel.currentAddress.getValue());
        assertEquals(0, settings.lastScanTime);
    }

    @Test
    public void connectSwitchScansWhenOnAndDisconnectsWhenOff() {
        DeviceActivity activity = deviceScreen(ALL).get();
        BluetoothDevice one = Lights.device("00:00:00:00:00:01", "JFKJ-1", true);
        BluetoothDevice two = Lights.device("00:00:00:00:00:02", "JFKJ-2", true);
        BluetoothGatt first = Lights.connect(one);
        BluetoothGatt second = Lights.connect(two);
        // These results put both lights in the list, so their rows can be checked after the
        // disconnect.
        settings.scanCallback.onScanResult(1, Lights.result(one));
        settings.scanCallback.onScanResult(1, Lights.result(two));
        // Turning the switch off closes every GATT, empties both maps and marks each row as not
        // connected.
        control.binding.toolbarBtnConnect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first).isClosed() && shadowOf(second).isClosed());
        assertTrue(((Map<?, ?>) settings.viewModel.connectedMap.getValue()).isEmpty() && settings.connectedGatts.isEmpty());
        assertFalse(control.binding.toolbarBtnConnect.isChecked());
        assertEquals(activity.getString(R.string.not_connected), row(activity, 0, R.id.device_state).getText().toString());
        assertEquals(activity.getString(R.string.not_connected), row(activity, 1, R.id.device_state).getText().toString());

        // On again scans, and the lights that it hears get a new GATT each.
        settings.lastScanTime = 0;
        int scans = scanner().getActiveScans().size();
        control.binding.toolbarBtnConnect.performClick();
        assertEquals(scans + 1, scanner().getActiveScans().size());
        settings.scanCallback.onScanResult(1, Lights.result(one));
        settings.scanCallback.onScanResult(1, Lights.result(two));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Each light now has two GATTs: the one from Lights.connect and a new one opened after the
        // light was heard again.
        assertEquals(2, shadowOf(one).getBluetoothGatts().size());
        assertEquals(2, shadowOf(two).getBluetoothGatts().size());
    }
}
