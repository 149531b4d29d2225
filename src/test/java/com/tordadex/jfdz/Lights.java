package com.tordadex.jfdz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.ble.LedController;
import app.ble.LedSettings;

import com.tordadex.jfdz.ui.activity.ControlActivity;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The host's part in the tests: a phone with BLE, and shadow lights that answer like JFKJ lights. */
public final class Lights {
    public static final UUID SERVICE = UUID.fromString("0000FA00-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000FA01-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000FA02-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * BLE present and on, location on, the given permissions granted, and the process-wide BLE
     * state as at a cold start.
     */
    public static void phone(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(permissions);
        LedSettings settings = LedSettings.getInstance();
        settings.connectQueue.clear();
        settings.connecting = false;
        settings.lastScanTime = 0;
        LedController.commandQueue.clear();
    }

    public static ControlActivity control() {
        return Robolectric.buildActivity(ControlActivity.class).setup().get();
    }

    /** The next activity that the activity started, past the permission requests, or null. */
    public static Intent started(Activity activity, Class<?> type) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** A device in range; a JFKJ light when withService, whose GATT offers FA00 with FA01 and FA02. */
    public static BluetoothDevice device(String address, String name, boolean withService) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).setGattCallback(new Answers(shadowOf(gatt).getGattCallback()));
            if (withService) {
                BluetoothGattService service = new BluetoothGattService(SERVICE, 0);
                BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, 16, 1);
                notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, 1));
                service.addCharacteristic(notify);
                service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, 4, 16));
                shadowOf(gatt).addDiscoverableService(service);
            }
        });
        return device;
    }

    /** A light answers each request later, on its own turn, as a real one does. */
    private static final class Answers extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Answers(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
            handler.post(() -> app.onConnectionStateChange(gatt, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            handler.post(() -> app.onMtuChanged(gatt, mtu, status));
        }
    }

    public static ScanResult result(BluetoothDevice device) {
        return new ScanResult(device, ScanRecord.parseFromBytes(new byte[0]), -50, 0);
    }

    /** Queues the light as a scan would, lets the app open its GATT, and lets the light answer. */
    public static BluetoothGatt connect(BluetoothDevice device) {
        LedSettings.getInstance().connectDevice(device);
        // The connect queue takes one light every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(device).simulateGattConnectionChange(0, BluetoothAdapter.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /**
     * Runs the main looper in 10 ms steps until nothing is scheduled within the next second, and
     * gives the bytes written to each GATT meanwhile, in order.
     */
    public static List<List<String>> written(BluetoothGatt... gatts) {
        List<List<String>> writes = new ArrayList<>();
        byte[][] last = new byte[gatts.length][];
        for (int i = 0; i < gatts.length; i++) {
            writes.add(new ArrayList<>());
            last[i] = shadowOf(gatts[i]).getLatestWrittenBytes();
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int step = 0; step < 2000 && looper.getNextScheduledTaskTime().toMillis() != 0
                && looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() <= 1000; step++) {
            looper.idleFor(Duration.ofMillis(10));
            for (int i = 0; i < gatts.length; i++) {
                byte[] bytes = shadowOf(gatts[i]).getLatestWrittenBytes();
                if (bytes != last[i]) {
                    writes.get(i).add(Arrays.toString(bytes));
                    last[i] = bytes;
                }
            }
        }
        return writes;
    }
}
