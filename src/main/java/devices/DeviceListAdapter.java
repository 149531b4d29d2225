/*
 * Shows each DeviceWrapper's Bluetooth device in an item_device row with its name, its address,
 * and a connected or not-connected label. The label is found by looking up the address in
 * LedSettings' connectedDevices map. A row click stores the address as the view model's
 * pendingAddress and then asks LedSettings to connect the device. DeviceObserver assigns the items
 * list from outside and must do so before the RecyclerView asks for a count.
 */
package devices;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.DeviceWrapper;
import app.ble.LedSettings;

import com.tordadex.jfdz.R;

import java.util.List;

/**
 * The scanned lights: a row shows name, address and whether the light is connected, and a click
 * queues the light for connecting.
 */
public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Row> {
    public List items;

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;
        public final TextView state;

        /**
         * The three text views are looked up once when the row is created, so later binds do not
         * search the view tree again.
         */
        public Row(View view) {
            super(view);
            name = view.findViewById(R.id.device_name);
            address = view.findViewById(R.id.device_address);
            state = view.findViewById(R.id.device_state);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        BluetoothDevice device = ((DeviceWrapper) items.get(position)).device;
        LedSettings ledSettings = LedSettings.getInstance();
        row.name.setText(device.getName());
        row.address.setText(device.getAddress());
        // The label is only correct as of this bind; it is refreshed when DeviceObserver calls
        // notifyDataSetChanged after the connections change.
        row.state.setText(ledSettings.connectedDevices.containsKey(device.getAddress()) ? R.string.connected : R.string.not_connected);
        row.itemView.setOnClickListener(view -> {
            ledSettings.viewModel.pendingAddress = device.getAddress();
            ledSettings.connectDevice(device);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
