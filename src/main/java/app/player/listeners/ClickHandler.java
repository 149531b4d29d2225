package app.player.listeners;

import android.view.View;

import com.tordadex.jfdz.ui.fragment.ColorFragment;

/**
 * Swatch click. The index of the click maps to selectSwatch's numbering: 0 is 1, 7 to 11 are 2 to 6,
 * and 1 to 6 are 7 to 12.
 */
public final class ClickHandler implements View.OnClickListener {
    public final ColorFragment fragment;
    public final int index;

    public ClickHandler(ColorFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        fragment.selectSwatch(index == 0 ? 1 : index >= 7 ? index - 5 : index + 6);
    }
}
