/*
 * Holds the view references of DeviceActivity's layout: the exit and scan buttons and the list of
 * scanned lights, each final and set once. DeviceClickListener handles the two buttons: kind 0
 * closes the screen and kind 1 starts a scan.
 */
package ui;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** The views of DeviceActivity's layout. */
public final class ActivityDeviceBinding {
    public final ConstraintLayout root;
    public final AppCompatButton exitDeviceActivity;
    public final AppCompatButton startScan;
    public final RecyclerView recyclerView;

    public ActivityDeviceBinding(ConstraintLayout root, AppCompatButton exitDeviceActivity, AppCompatButton startScan,
            RecyclerView recyclerView) {
        this.root = root;
        this.exitDeviceActivity = exitDeviceActivity;
        this.startScan = startScan;
        this.recyclerView = recyclerView;
    }
}
