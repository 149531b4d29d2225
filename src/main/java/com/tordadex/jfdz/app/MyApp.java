package com.tordadex.jfdz.app;

import config.AppUtils;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import ble.BluetoothManagerHelper;
import ble.LedSettings;
import ble.StateReceiver;

import color.ColorState;

public final class MyApp extends Application {

    public StateReceiver stateReceiver;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Mode 0 is MODE_PRIVATE. Preferences and editor are set before anything else in the
        // process can read AppUtils.
        AppUtils.preferences = getSharedPreferences("AppConfig", 0);
        SharedPreferences sharedPreferences = AppUtils.preferences;
        // The editor stays null when no preferences object was returned.
        AppUtils.editor = sharedPreferences != null ? sharedPreferences.edit() : null;

        LedSettings ledInstance = LedSettings.getInstance();
        // Dereferences the singleton so a null instance fails here, before any field is assigned.
        ledInstance.getClass();
        ledInstance.bluetoothHelper = new BluetoothManagerHelper(this);
        ledInstance.colorState = new ColorState(this);
        ledInstance.deviceMap = new ConcurrentHashMap<>();
        ledInstance.connectionMap = new ConcurrentHashMap<>();
        ledInstance.cacheMap = new HashMap<>();
        Object blService = getSystemService("bluetooth");
        ledInstance.bluetoothAdapter = ((BluetoothManager) blService).getAdapter();
        stateReceiver = new StateReceiver();
        // Registered on the application, so adapter on/off broadcasts reach StateReceiver
        // whichever screen is showing.
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(stateReceiver, intentFilter);
    }
}
