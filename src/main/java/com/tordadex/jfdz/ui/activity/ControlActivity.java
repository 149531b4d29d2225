/*
 * Main control screen. It binds the toolbar and bottom navigation views, links the bottom
 * navigation to the navigation host's NavController, and on a fresh start opens DeviceActivity on
 * top. It then stores itself in the LedSettings singleton. When the device reports BLE support, it
 * builds the scanner, scan settings, a main-looper and a worker-looper BleHandler, a UI handler,
 * the connect task and the scan and GATT callbacks there. Toolbar clicks go to
 * ControlClickListener with codes 0 to 2, and connectedMap changes go to a wrapped ModeObserver.
 * Permissions are checked last.
 */
package com.tordadex.jfdz.ui.activity;

import databinding.ActivityControlBinding;

import androidx.navigation.NavController;

import app.player.listeners.ModeObserver;
import app.player.listeners.ObserverWrapper;

import android.Manifest;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.navigation.Navigation;

import androidx.viewbinding.ViewBindings;
import androidx.navigation.ui.NavigationUI;

import app.ui.helper.ActivityViews;

import kotlin.jvm.internal.Intrinsics;

import app.ble.ScanResultCallback;
import app.ble.GattCallbackHandler;
import app.ble.BleHandler;
import app.ble.LedSettings;
import app.ble.ConnectTask;

import com.tordadex.jfdz.R;

import base.BaseActivity;

import listener.ControlClickListener;
import app.player.listeners.InputContentWrapper;

public final  class ControlActivity extends BaseActivity {

    public static final int DEFAULT_VALUE=0;
    public ActivityControlBinding binding;
    /**
     * READ_MEDIA_AUDIO exists only from Android 13, while the two storage permissions belong to
     * older releases, so the list covers both ranges.
     */
    public final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * This is a field initializer, so every new instance starts true. Recreating the activity, for
     * example on rotation, passes a saved state, which clears it in onCreate, so DeviceActivity
     * does not open again.
     */
    public boolean firstLaunch = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind the layout views; each one is required
        View rootView = getLayoutInflater().inflate(R.layout.activity_control, null, false);
        // findChildViewById searches the children of rootView. A missing id throws a
        // NullPointerException that names the resource, so a layout that loses a view fails here
        // at once rather than later.
        AppCompatButton toolbarBtnDeviceSelect = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.toolbar_btn_device_select);
        if (toolbarBtnDeviceSelect == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolbar_btn_device_select)));
        }
        // The toolbar is only checked for presence; it is not kept in the binding.
        if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.toolbar) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolbar)));
        }
        ConstraintLayout layout = (ConstraintLayout) rootView;
        BottomNavigationView navView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, R.id.nav_view);
        if (navView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.nav_view)));
        }
        SwitchCompat toolbarBtnConnect = (SwitchCompat) ViewBindings.findChildViewById(rootView, R.id.toolbar_btn_connect);
        if (toolbarBtnConnect == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolbar_btn_connect)));
        }
        TextView toolbarTitleStart = (TextView) ViewBindings.findChildViewById(rootView, R.id.toolbar_title_start);
        if (toolbarTitleStart == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.toolbar_title_start)));
        }
        // The binding keeps the root and the four views used further down; the argument order must
        // match the ActivityControlBinding constructor.
        binding = new ActivityControlBinding(layout, toolbarBtnDeviceSelect, navView, toolbarBtnConnect,
                toolbarTitleStart);

        setContentView(layout);

        View navHostView;
        // On older releases a missing host view throws IllegalArgumentException here, before any
        // NavController lookup is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            navHostView = ActivityViews.findActivityView(this);
        } else {
            View hostView = findViewById(R.id.nav_host_fragment);
            if (hostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
            navHostView = hostView;
        }

        Intrinsics.checkNotNullExpressionValue(navHostView, "requireViewById<View>(activity, viewId)");
        // Walk up the view tree and take the first NavController found
        NavController navController = Navigation.findNavController(navHostView);

        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131231080");
        }
        BottomNavigationView navigationView = binding.navView;
        // Picking a bottom navigation item navigates the controller, and destination changes
        // update the selected item. InputContentWrapper also hears about every destination change.
        NavigationUI.setupWithNavController(navigationView, navController);
        navController.addOnDestinationChangedListener(new InputContentWrapper(this));

        this.firstLaunch = savedInstanceState == null;
        if (this.firstLaunch) {
            // Cleared right after use, so any later read in this instance sees false.
            this.firstLaunch = false;
            startActivity(new Intent(this, DeviceActivity.class));
        }

        LedSettings ledInstance =LedSettings.getInstance();
        // The handlers below take the main looper from this stored activity, so this assignment
        // must come first.
        ledInstance.activity=this;
        // BLE scanning is only set up when the hardware supports it
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // getBluetoothLeScanner returns null while the adapter is off, so leScanner can be
            // null after this line.
            ledInstance.leScanner=ledInstance.bluetoothAdapter.getBluetoothLeScanner();
            // Low-latency mode with every match reported and aggressive matching gives the fastest
            // discovery, at the cost of more power.
            ScanSettings.Builder builder = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);

            ledInstance.scanSettings=builder.build();
            if (ledInstance.bluetoothAdapter.isOffloadedScanBatchingSupported()){
                builder.setReportDelay(0L);
            }

            // The two BleHandler instances differ in looper and in the third argument: 0 with the
            // main looper here, 1 with the worker looper below.
            ledInstance.gattHandler = new BleHandler(ledInstance,ledInstance.activity.getMainLooper(),0);

            // The thread must be started before getLooper, which returns null for a thread that
            // has not started. It is made once, and a recreated activity uses it again.
            if (ledInstance.handlerThread == null) {
                ledInstance.handlerThread = new HandlerThread("BleWorkHandlerThread");
                ledInstance.handlerThread.start();
            }

            // Messages sent to bleHandler run on BleWorkHandlerThread, off the main thread.
            ledInstance.bleHandler = new BleHandler(ledInstance,ledInstance.handlerThread.getLooper(),1);

            Handler handler = new Handler();

            // uiHandler posts work to the main thread, where views may be changed.
            ledInstance.uiHandler = new Handler(ledInstance.activity.getMainLooper());

            ledInstance.connectTask = new ConnectTask(ledInstance,0);

            // Both callbacks get the singleton, so scan results and GATT events reach the same
            // shared state that the handlers use.
            ledInstance.scanCallback =new ScanResultCallback(ledInstance);
            ledInstance.gattCallback =new GattCallbackHandler(ledInstance);

        }

        TextView title = binding.toolbarTitleStart;
        // Each ControlClickListener gets this activity and a code for its view: 0 for the title, 1
        // for the connect switch, 2 for the device button.
        title.setOnClickListener(new ControlClickListener(this,0));
        SwitchCompat connectSwitch = binding.toolbarBtnConnect;
        connectSwitch.setOnClickListener(new ControlClickListener(this,1));
        AppCompatButton deviceButton = binding.toolbarBtnDeviceSelect;
        deviceButton.setOnClickListener(new ControlClickListener(this,2));


        LedSettings settings =LedSettings.getInstance();
        MutableLiveData stateLiveData = settings.viewModel.connectedMap;
        // With this activity as lifecycle owner, connectedMap updates arrive only while it is at
        // least started, and the observer is removed when it is destroyed.
        stateLiveData.observe(this, new ObserverWrapper(new ModeObserver(2, this), 3));
        // Called after the BLE objects above exist.
        LedSettings.getInstance().viewModel.checkPermissions(this);
    }



}
