/*
 * Holds the BLE screen's observable state and runs the checks that gate a scan. checkPermissions
 * first prunes the scanned-device list. It then walks a fixed chain: location permission, location
 * service, Bluetooth permissions on Android 12+, BLE support and adapter enabled. Each failing
 * step starts a request or settings screen and returns. Only a call where every check passes sends
 * scan message 1 to LedSettings.bleHandler, throttled by lastScanTime. GattCallbackHandler,
 * ScanResultCallback and BluetoothStateReceiver write the other fields.
 */
package app.ble;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.dialog.SettingsDialogListener;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.app.ActivityCompat;
import app.util.AppUtils;

import com.tordadex.jfdz.R;

public class BleViewModel extends AndroidViewModel {
    /**
     * Set by GattCallbackHandler to LedSettings.connectedDevices after each MTU success and each
     * disconnect.
     */
    public final MutableLiveData connectedMap;
    /**
     * Address of the device whose MTU exchange succeeded last. It is cleared when that device
     * disconnects or Bluetooth turns off.
     */
    public final MutableLiveData currentAddress;
    /**
     * Addresses whose notification payload matched the handshake string exactly. An address is
     * dropped on disconnect.
     */
    public final HashSet verifiedAddresses;
    /**
     * Holds the address whose notification arrived last, not the bytes. The bytes are in
     * receivedValues under that address.
     */
    public final MutableLiveData lastValue;
    /**
     * Address ConnectTask is currently connecting. It is cleared on MTU success or any disconnect,
     * and checkPermissions keeps that device during pruning.
     */
    public final MutableLiveData lastAddress;
    /**
     * Receives a fresh ArrayList copy of scannedDevices on each change.
     */
    public final MutableLiveData devicesData;
    public final HashMap receivedValues;
    /**
     * Republishes the same rssiMap instance after every RSSI read.
     */
    public final MutableLiveData rssiData;
    /**
     * DeviceWrapper compares by address, so each device appears once however many scan results
     * report it.
     */
    public final HashSet scannedDevices;
    /**
     * A scan result with this address is queued for connection even without the name prefix,
     * provided it has a name. It is cleared after that device's MTU exchange succeeds.
     */
    public String pendingAddress;
    /**
     * Becomes TRUE only when ScanResultCallback gets a result. stopBleScan does nothing unless it
     * is TRUE.
     */
    public final MutableLiveData scanning;
    /**
     * GattCallbackHandler writes the address of each device that disconnects here.
     */
    public final MutableLiveData statusText;
    public final HashMap rssiMap;

    public final void checkPermissions(Activity activity) {
        String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        String[] bluetoothPermissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.permission_title).setMessage(R.string.permission_message).setPositiveButton(R.string.go_settings, new SettingsDialogListener(activity)).setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        HashSet scanned = this.scannedDevices;
        Iterator it = scanned.iterator();
        // Drop scanned devices that are neither connected, connecting nor queued
        while (it.hasNext()) {
            // A device survives pruning if it is connected, is being connected (lastAddress), or
            // is still waiting in connectQueue.
            DeviceWrapper deviceWrapper = (DeviceWrapper)it.next();
            LedSettings ledSettings = LedSettings.getInstance();
            String address = deviceWrapper.device.getAddress();
            if (!ledSettings.connectedDevices.containsKey(address)) {
                // Relies on lastAddress never holding null, which the constructor's "" start value
                // provides.
                String value = (String)this.lastAddress.getValue();
                BluetoothDevice device = deviceWrapper.device;
                if (!value.equals(device.getAddress()) && !LedSettings.getInstance().connectQueue.contains(device)) {
                    it.remove();
                }
            }
        }
        ArrayList devices = new ArrayList(scanned);
        this.devicesData.setValue(devices);
        int sdk = Build.VERSION.SDK_INT;
        // locationGranted is true when either location permission is granted; coarse alone is enough.
        boolean locationGranted = true;
        // Coarse is checked first; fine is checked only when coarse is missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationGranted = false;
            }
        }
        if (!locationGranted) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("BlePermissionHelper", "request gps permission");
                // Request code 2 marks the location request in the activity's permission result.
                // This returns without scanning, so checkPermissions has to run again after the
                // grant.
                ActivityCompat.requestPermissions(activity, locationPermissions, 2);
                return;
            }
            return;
        }
        // Either the GPS or network provider being on is enough. With both off, the system
        // location settings screen opens instead.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12
            // (API 31). On older versions this is always false.
            boolean bluetoothMissing = sdk >= Build.VERSION_CODES.S && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED);
            if (bluetoothMissing) {
                if (sdk >= Build.VERSION_CODES.S && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)) {
                    Log.e("BlePermissionHelper", "request bl ");
                    // Request code 3 marks the Bluetooth permission request.
                    ActivityCompat.requestPermissions(activity, bluetoothPermissions, 3);
                    return;
                }
                return;
            }
            boolean bluetoothReady = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            // isEnabled is asked only when the device has BLE. If either check fails, the enable
            // request opens with request code 1.
            if (bluetoothReady) {
                bluetoothReady = bluetoothAdapter.isEnabled();
            }
            if (!bluetoothReady) {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                return;
            }
            // Reset before the scan request, so the flag turns TRUE only once results actually
            // arrive.
            this.scanning.setValue(Boolean.FALSE);
            LedSettings ledSettings = LedSettings.getInstance();
            // Start a scan at most once every 5 seconds
            if (ledSettings.bluetoothAdapter.isEnabled() && AppUtils.isIntervalElapsed(5000, ledSettings.lastScanTime)) {
                ledSettings.bleHandler.sendEmptyMessage(1);
                // BluetoothStateReceiver resets this to 0 when Bluetooth turns off, so the next
                // scan after re-enabling is not throttled.
                ledSettings.lastScanTime = System.currentTimeMillis();
            }
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public BleViewModel(Application application) {
        super(application);
        // Every collection starts empty and every string LiveData starts as "". checkPermissions
        // and GattCallbackHandler call equals on these values.
        Intrinsics.checkNotNullParameter(application, "application");
        this.devicesData = new MutableLiveData(new ArrayList());
        this.verifiedAddresses = new HashSet();
        this.scanning = new MutableLiveData(Boolean.FALSE);
        this.statusText = new MutableLiveData("");
        new MutableLiveData("");
        this.lastAddress = new MutableLiveData("");
        this.lastValue = new MutableLiveData("");
        this.rssiData = new MutableLiveData(new HashMap());
        new MutableLiveData("");
        this.pendingAddress = "";
        this.currentAddress = new MutableLiveData("");
        this.scannedDevices = new HashSet();
        this.receivedValues = new HashMap();
        this.rssiMap = new HashMap();
        new HashSet();
        this.connectedMap = new MutableLiveData(new HashMap());
    }
}
