/*
 * Device picker screen, started from ControlActivity on a fresh launch. It binds an exit button, a
 * scan button and a RecyclerView, backs the list with a DeviceListAdapter over a new ArrayList,
 * and sends clicks to DeviceClickListener with code 0 for exit and 1 for scan. devicesData and
 * connectedMap from the shared view model reach DeviceObserver with codes 0 and 1, and permissions
 * are then checked. When the screen is destroyed, message 2 goes to the worker BleHandler.
 */
package com.tordadex.jfdz.ui.activity;

import app.player.listeners.ObserverWrapper;

import ui.ActivityDeviceBinding;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import app.ble.LedSettings;

import com.tordadex.jfdz.R;

import base.BaseActivity;

import listener.DeviceClickListener;
import listener.DeviceObserver;

import devices.DeviceListAdapter;

public final class DeviceActivity extends  BaseActivity {

    public static final int DEFAULT_VALUE=0;
    public ActivityDeviceBinding binding;

    public DeviceListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind the layout views; each one is required
        View rootView = getLayoutInflater().inflate(R.layout.activity_device, null, false);
        AppCompatButton exitButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.exit_device_activity);
        if (exitButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.exit_device_activity)));
        }
        AppCompatButton scanButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.start_scan);
        if (scanButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.start_scan)));
        }
        RecyclerView deviceList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (deviceList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.recycler_view)));
        }
        // The header and title are only checked for presence; the binding keeps the root, the two
        // buttons and the list.
        if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.device_header) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.device_header)));
        }
        if ((TextView) ViewBindings.findChildViewById(rootView, R.id.device_title) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.device_title)));
        }
        ConstraintLayout layout = (ConstraintLayout) rootView;
        binding = new ActivityDeviceBinding(layout, exitButton, scanButton, deviceList);
        setContentView(layout);

        AppCompatButton backButton = binding.exitDeviceActivity;
        backButton.setOnClickListener(new DeviceClickListener(this,0));

        DeviceListAdapter deviceListAdapter = new DeviceListAdapter();
        // items is set before the adapter is attached to the list, so the list starts out empty.
        deviceListAdapter.items=new ArrayList<>();
        // Kept in a field so that code holding this activity, such as the observers below, can
        // reach the adapter.
        adapter = deviceListAdapter;

        RecyclerView recyclerView = binding.recyclerView;

        // false keeps the items in top-to-bottom order rather than reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        AppCompatButton startScanButton = binding.startScan;
        startScanButton.setOnClickListener(new DeviceClickListener(this,1));


        MutableLiveData deviceLiveData = LedSettings.getInstance().viewModel.devicesData;
        // Both observers are bound to this activity's lifecycle, so updates stop once it is
        // destroyed. The wrapper code here is 4, while ControlActivity uses 3.
        deviceLiveData.observe(this, new ObserverWrapper(new DeviceObserver(this,0), 4));


        MutableLiveData stateLiveData = LedSettings.getInstance().viewModel.connectedMap;
        stateLiveData.observe(this, new ObserverWrapper(new DeviceObserver(this,1), 4));


        LedSettings.getInstance().viewModel.checkPermissions(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // bleHandler belongs to the LedSettings singleton and runs on BleWorkHandlerThread, so
        // message 2 is handled on that thread and can still run after this screen is gone.
        LedSettings.getInstance().bleHandler.sendEmptyMessage(2);
    }


}
