/*
 * Holds ModeFragment's root layout and its multi-line radio group; both are set once by the
 * constructor.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tordadex.jfdz.ui.widget.MultiLineRadioGroup;

/** The views of ModeFragment's layout. */
public final class ModeBinding {
    public final ConstraintLayout root;
    public final MultiLineRadioGroup group1;

    public ModeBinding(ConstraintLayout root, MultiLineRadioGroup group1) {
        this.root = root;
        this.group1 = group1;
    }
}
