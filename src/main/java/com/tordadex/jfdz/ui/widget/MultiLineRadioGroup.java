/*
 * A RadioGroup whose radio buttons can sit inside LinearLayout rows instead of being direct
 * children. RadioGroup's built-in checking only tracks direct RadioButton children, so addView
 * gives each button found inside a row a RadioTouchListener bound to this group. The checked id
 * and the change listener are held in this class's own fields instead of the base class's state.
 */
package com.tordadex.jfdz.ui.widget;

import app.ui.listener.RadioTouchListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

public final class MultiLineRadioGroup extends RadioGroup {
    /**
     * Reported by getCheckedRadioButtonId in place of RadioGroup's own checked id.
     */
    public int checkedId;
    public OnCheckedChangeListener checkedListener;
    public static final int defaultCheckedId = 0;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // NO_ID means nothing is checked, the same value RadioGroup uses.
        this.checkedId = View.NO_ID;
    }

    @Override
    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(params, "params");
        // Radio buttons nested in a row are wired up by touch
        if (child instanceof LinearLayout) {
            LinearLayout row = (LinearLayout)child;
            int childIndex = 0;

            for(int count = row.getChildCount(); childIndex < count; ++childIndex) {
                View childView = row.getChildAt(childIndex);
                if (childView instanceof RadioButton) {
                    ((RadioButton)childView).setOnTouchListener(new RadioTouchListener((RadioButton)childView, this));
                }
            }
        }

        super.addView(child, index, params);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        Intrinsics.checkNotNullParameter(onCheckedChangeListener, "onCheckedChangeListener");
        this.checkedListener = onCheckedChangeListener;
    }
}
