/*
 * Runs once per process start, before any activity. It opens the private AppConfig preferences
 * into AppUtils and fills the LedSettings singleton with a view model, colour state, empty device,
 * GATT and characteristic maps, and the system Bluetooth adapter. It then registers a receiver for
 * adapter state changes.
 */
package com.tordadex.jfdz.app;

import app.util.AppUtils;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.ble.BleViewModel;
import app.ble.LedSettings;
import app.ble.BluetoothStateReceiver;

import app.viewmodel.ColorState;

public final class MyApp extends Application {

    public BluetoothStateReceiver stateReceiver;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Preferences and editor are set before anything else in the
        // process can read AppUtils.
        AppUtils.preferences = getSharedPreferences("AppConfig", MODE_PRIVATE);
        SharedPreferences sharedPreferences = AppUtils.preferences;
        // If no preferences object came back, the editor stays null, so readers of AppUtils.editor
        // must allow for null.
        AppUtils.editor = sharedPreferences != null ? sharedPreferences.edit() : null;

        LedSettings ledInstance = LedSettings.getInstance();
        ledInstance.getClass();
        ledInstance.viewModel = new BleViewModel(this);
        ledInstance.colorState = new ColorState(this);
        // A new process always starts with these maps empty, so no connection state carries over
        // from an earlier run.
        ledInstance.connectedDevices = new ConcurrentHashMap<>();
        ledInstance.connectedGatts = new ConcurrentHashMap<>();
        ledInstance.characteristics = new HashMap<>();
        Object bluetoothService = getSystemService(BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; ControlActivity only calls
        // methods on it when the BLE feature is reported.
        ledInstance.bluetoothAdapter = ((BluetoothManager) bluetoothService).getAdapter();
        stateReceiver = new BluetoothStateReceiver();
        // Registered on the application, so adapter on/off broadcasts reach BluetoothStateReceiver
        // whichever screen is showing.
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(stateReceiver, intentFilter);
    }
}
