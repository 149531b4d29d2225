/*
 * Makes a button in a multi-line radio group the single checked one when the finger lifts. It
 * checks the button, unchecks other RadioButtons found directly in the group or one level down
 * inside LinearLayout rows, records the button's id in checkedId, and then notifies the group's
 * listener.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordadex.jfdz.ui.widget.MultiLineRadioGroup;

import kotlin.jvm.internal.Intrinsics;

public final class RadioTouchListener implements View.OnTouchListener {
    public final RadioButton button;
    public final MultiLineRadioGroup group;

    public RadioTouchListener(RadioButton button, MultiLineRadioGroup group) {
        this.button = button;
        this.group = group;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int sharedState = MultiLineRadioGroup.defaultCheckedId;
        Intrinsics.checkNotNullParameter(event, "event");
        // Only MotionEvent.ACTION_UP is handled
        if (event.getAction() == MotionEvent.ACTION_UP) {
            RadioButton button = this.button;
            // The button itself is skipped in both scans below, so it stays checked.
            button.setChecked(true);
            MultiLineRadioGroup group = this.group;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (child instanceof RadioButton && child != button) {
                    ((RadioButton) child).setChecked(false);
                } else if (child instanceof LinearLayout) {
                    // RadioButtons nested deeper than one row are not reached.
                    ViewGroup row = (LinearLayout) child;
                    int rowChildCount = row.getChildCount();
                    for (int j = 0; j < rowChildCount; j++) {
                        View rowChild = row.getChildAt(j);
                        if (rowChild instanceof RadioButton && rowChild != button) {
                            ((RadioButton) rowChild).setChecked(false);
                        }
                    }
                }
            }
            // checkedId is set before the listener runs, so the callback sees the new id.
            group.checkedId = button.getId();
            RadioGroup.OnCheckedChangeListener listener = group.checkedListener;
            if (listener != null) {
                listener.onCheckedChanged(group, button.getId());
            }
        }
        // Returning true for every action consumes the touch, so the button's own touch handling,
        // including its built-in checking, does not run.
        return true;
    }
}
