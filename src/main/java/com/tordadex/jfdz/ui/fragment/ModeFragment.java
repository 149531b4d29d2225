/*
 * Inflates the mode screen, confirms that each row and radio button the layout must contain is
 * present, and keeps a ModeBinding made from the root and the radio group. onCreateView builds the
 * binding and hands a new LedModeSelector to the group. The binding is held only between
 * onCreateView and onDestroyView, so code that reads it outside that window sees null. A missing
 * view stops inflation with a NullPointerException that names the first id that could not be
 * found.
 */
package com.tordadex.jfdz.ui.fragment;

import app.player.listeners.LedModeSelector;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tordadex.jfdz.ui.widget.MultiLineRadioGroup;

import androidx.viewbinding.ViewBindings;

import databinding.ModeBinding;

import kotlin.jvm.internal.Intrinsics;

import app.ble.LedSettings;

import com.tordadex.jfdz.R;

public final class ModeFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment object can outlive
     * its view.
     */
    public ModeBinding binding;

    public ModeFragment() {
        LedSettings.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws at once if the inflater is null, before any layout work is done.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mode, container, false);
        // i always holds the id currently being checked, so the failure path can report which view
        // was missing. For example, if mode_row1 exists but mode_row2 does not, i is left at
        // R.id.mode_row2 and that name appears in the exception.
        int i = R.id.mode_row1;
        if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.mode_row1)) != null) {
            i = R.id.mode_row2;
            if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.mode_row2)) != null) {
                i = R.id.group1;
                // Of all the views checked, only the radio group is kept. The others are checked
                // for presence and then dropped.
                MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) ViewBindings.findChildViewById(view, R.id.group1);
                if (radioGroup != null) {
                    i = R.id.colorRed;
                    if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorRed)) != null) {
                        i = R.id.colorWhiteOfficeLight;
                        if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorWhiteOfficeLight)) != null) {
                            i = R.id.colorChaosColor;
                            if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorChaosColor)) != null) {
                                i = R.id.colorMerge;
                                if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorMerge)) != null) {
                                    i = R.id.modelClose;
                                    if (((RadioButton) ViewBindings.findChildViewById(view, R.id.modelClose)) != null) {
                                        i = R.id.modelRotate;
                                        if (((RadioButton) ViewBindings.findChildViewById(view, R.id.modelRotate)) != null) {
                                            i = R.id.modelOpen;
                                            if (((RadioButton) ViewBindings.findChildViewById(view, R.id.modelOpen)) != null) {
                                                i = R.id.colorBlue;
                                                if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorBlue)) != null) {
                                                    i = R.id.colorWhite;
                                                    if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorWhite)) != null) {
                                                        i = R.id.colorOrange;
                                                        if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorOrange)) != null) {
                                                            i = R.id.colorYellow;
                                                            if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorYellow)) != null) {
                                                                i = R.id.colorLightBlue;
                                                                if (((RadioButton) ViewBindings.findChildViewById(view, R.id.colorLightBlue)) != null) {
                                                                    i = R.id.modelGrad;
                                                                    if (((RadioButton) ViewBindings.findChildViewById(view, R.id.modelGrad)) != null) {
                                                                        i = R.id.modelDetection;
                                                                        if (((RadioButton) ViewBindings.findChildViewById(view, R.id.modelDetection)) != null) {
                                                                            i = R.id.modelChangeColor;
                                                                            if (((RadioButton) ViewBindings.findChildViewById(view, R.id.modelChangeColor)) != null) {
                                                                                // The cast needs the root of fragment_mode to be a
                                                                                // ConstraintLayout, or a ClassCastException is
                                                                                // thrown here.
                                                                                this.binding = new ModeBinding((ConstraintLayout) view, radioGroup);
                                                                                // MultiLineRadioGroup overrides this setter to store
                                                                                // the listener in its own checkedListener field, so
                                                                                // LedModeSelector ends up there and is not
                                                                                // registered with the base RadioGroup.
                                                                                radioGroup.setOnCheckedChangeListener(new LedModeSelector());
                                                                                ModeBinding modeBinding = this.binding;
                                                                                Intrinsics.checkNotNull(modeBinding);
                                                                                ConstraintLayout root = modeBinding.root;
                                                                                // Returns the same root view that was inflated
                                                                                // above, now owned by the binding.
                                                                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                                                                return root;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the missing id, which makes
        // the message readable.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so it does not keep the destroyed view tree alive while the fragment
        // stays in the back stack.
        this.binding = null;
    }
}
