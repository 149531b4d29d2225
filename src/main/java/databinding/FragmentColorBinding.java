/*
 * Holds the view references of ColorFragment's layout: twelve BtnColor swatches, a radio group,
 * the RGB selector, a seek bar and the square colour picker. Every field is final and set once by
 * the constructor. The constructor's arguments must follow the field order; all twelve swatches
 * share one type, so two swapped swatches still compile but bind the wrong views.
 */
package databinding;

import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tordadex.jfdz.ui.widget.BtnColor;
import com.tordadex.jfdz.ui.widget.MultiLineRadioGroup;
import com.tordadex.jfdz.ui.widget.RGBSelector;
import com.tordadex.jfdz.ui.widget.SquareColorPicker;

/** The views of ColorFragment's layout: color to color5 are the custom swatches, color6 to color11 the presets. */
public final class FragmentColorBinding {
    public final ConstraintLayout root;
    /**
     * ClickHandler maps a swatch click index to selectSwatch's numbering: index 0 gives 1, indexes
     * 1 to 6 give 7 to 12, and indexes 7 to 11 give 2 to 6. For example, index 3 gives 9 and index
     * 8 gives 3.
     */
    public final BtnColor color;
    public final BtnColor color1;
    public final BtnColor color2;
    public final BtnColor color3;
    public final BtnColor color4;
    public final BtnColor color5;
    public final BtnColor color6;
    public final BtnColor color7;
    public final BtnColor color8;
    public final BtnColor color9;
    public final BtnColor color10;
    public final BtnColor color11;
    public final MultiLineRadioGroup group1;
    /**
     * ModeObserver shows the red, green and blue parts of the selected colour here whenever that
     * colour changes.
     */
    public final RGBSelector rgbSelector;
    public final SeekBar seekBar;
    public final SquareColorPicker colorPicker;

    public FragmentColorBinding(ConstraintLayout root, BtnColor color, BtnColor color1, BtnColor color2, BtnColor color3, BtnColor color4, BtnColor color5, BtnColor color6, BtnColor color7, BtnColor color8, BtnColor color9, BtnColor color10, BtnColor color11,
            MultiLineRadioGroup group1, RGBSelector rgbSelector, SeekBar seekBar, SquareColorPicker colorPicker) {
        this.root = root;
        this.color = color;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.color6 = color6;
        this.color7 = color7;
        this.color8 = color8;
        this.color9 = color9;
        this.color10 = color10;
        this.color11 = color11;
        this.group1 = group1;
        this.rgbSelector = rgbSelector;
        this.seekBar = seekBar;
        this.colorPicker = colorPicker;
    }
}
