/*
 * Holds direct references to the views of ControlActivity's layout, so callers can reach them as
 * fields rather than looking them up by id. Every field is final and set once by the constructor.
 */
package databinding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The views of ControlActivity's layout. */
public final class ActivityControlBinding {
    public final ConstraintLayout root;
    public final AppCompatButton toolbarBtnDeviceSelect;
    public final BottomNavigationView navView;
    /**
     * ModeObserver sets this switch to checked whenever any light is connected, and
     * ControlClickListener reads its checked state on each click to decide whether to connect or
     * disconnect.
     */
    public final SwitchCompat toolbarBtnConnect;
    public final TextView toolbarTitleStart;

    public ActivityControlBinding(ConstraintLayout root, AppCompatButton toolbarBtnDeviceSelect, BottomNavigationView navView,
            SwitchCompat toolbarBtnConnect, TextView toolbarTitleStart) {
        this.root = root;
        this.toolbarBtnDeviceSelect = toolbarBtnDeviceSelect;
        this.navView = navView;
        this.toolbarBtnConnect = toolbarBtnConnect;
        this.toolbarTitleStart = toolbarTitleStart;
    }
}
