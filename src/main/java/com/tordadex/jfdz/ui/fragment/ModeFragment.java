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

/**
 * Hosts the LED mode radio group. `binding` is non-null only between onCreateView and
 * onDestroyView.
 */
public final class ModeFragment extends Fragment {
    public ModeBinding binding;

    /**
     * The returned instance is not kept. The call only makes sure the shared LedSettings instance
     * is obtained before any view is built.
     */
    public ModeFragment() {
        LedSettings.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The parent is not attached here (false), because the fragment host attaches the returned
        // root itself.
        View inflate = inflater.inflate(2131427377, container, false);
        // `i` is set to each ID just before that ID is looked up. On the first null, `i` therefore
        // names the missing view for the exception below.
        int i = 2131231010;
        // Every view in the layout must exist, including the rows and buttons that are not stored
        // in the binding. Only the root and the radio group are kept.
        if (((LinearLayout) ViewBindings.findChildViewById(inflate, 2131231010)) != null) {
            i = 2131231011;
            if (((LinearLayout) ViewBindings.findChildViewById(inflate, 2131231011)) != null) {
                i = 2131231054;
                MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) ViewBindings.findChildViewById(inflate, 2131231054);
                if (radioGroup != null) {
                    i = 2131231143;
                    if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231143)) != null) {
                        i = 2131231144;
                        if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231144)) != null) {
                            i = 2131231145;
                            if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231145)) != null) {
                                i = 2131231146;
                                if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231146)) != null) {
                                    i = 2131231147;
                                    if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231147)) != null) {
                                        i = 2131231148;
                                        if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231148)) != null) {
                                            i = 2131231149;
                                            if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231149)) != null) {
                                                i = 2131231150;
                                                if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231150)) != null) {
                                                    i = 2131231151;
                                                    if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231151)) != null) {
                                                        i = 2131231152;
                                                        if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231152)) != null) {
                                                            i = 2131231153;
                                                            if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231153)) != null) {
                                                                i = 2131231154;
                                                                if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231154)) != null) {
                                                                    i = 2131231155;
                                                                    if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231155)) != null) {
                                                                        i = 2131231156;
                                                                        if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231156)) != null) {
                                                                            i = 2131231157;
                                                                            if (((RadioButton) ViewBindings.findChildViewById(inflate, 2131231157)) != null) {
                                                                                // The binding is created only after all lookups
                                                                                // succeed, so a partly built binding is never
                                                                                // assigned.
                                                                                this.binding = new ModeBinding((ConstraintLayout) inflate, radioGroup);
                                                                                // MultiLineRadioGroup stores this listener itself
                                                                                // instead of handing it to RadioGroup.
                                                                                radioGroup.setOnCheckedChangeListener(new LedModeSelector());
                                                                                ModeBinding modeBinding = this.binding;
                                                                                Intrinsics.checkNotNull(modeBinding);
                                                                                ConstraintLayout a = (ConstraintLayout) modeBinding.root;
                                                                                Intrinsics.checkNotNullExpressionValue(a, "getRoot(...)");
                                                                                return a;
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
        // Reached only when a lookup returned null. `i` holds the ID of that view.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Dropping the binding releases the destroyed view tree. onCreateView builds a new one on
        // the next creation.
        super.onDestroyView();
        this.binding = null;
    }
}
