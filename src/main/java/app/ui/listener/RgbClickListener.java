/*
 * Reports the colour shown by an RGBSelector when one of its buttons is clicked. It reads a value
 * from the backgrounds of btn_r2, btn_g2 and btn_b2 through BackgroundColors.getGrayByBackground
 * and hands the three values to the selector's callback as red, green and blue. Every branch of
 * the switch does the same work, so which picks a branch but not a result.
 */
package app.ui.listener;

import app.player.listeners.ColorListener;

import android.view.View;

import com.tordadex.jfdz.ui.widget.RGBSelector;

public final class RgbClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 have their own cases, and any other value takes the default, all with the same
     * body.
     */
    public final int which;
    /**
     * Read at click time, so the backgrounds and the callback in place when the click happens are
     * the ones used.
     */
    public final RGBSelector selector;

    public RgbClickListener(RGBSelector selector, int which) {
        this.which = which;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        switch (which) {
            case 0:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    // With no callback set, the click does nothing and no background is read.
                    if (callBack != null) {
                        // The three values are read in red, green, blue order and passed on in
                        // that order.
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        // After this read, callBack is cast to ColorListener, which throws
                        // ClassCastException for any other SelColorCallBack type.
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
            // As in case 0, the callback is fetched again from the selector rather than kept from
            // an earlier click.
            case 1:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    if (callBack != null) {
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
            // The bodies are separate copies, so a change to one case affects only that value of
            // which.
            case 2:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    if (callBack != null) {
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
            case 3:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    if (callBack != null) {
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
            // Case 4 likewise reports all three channels, not only one.
            case 4:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    if (callBack != null) {
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
            // Case 5 also returns right after the callback, so no branch falls through to the
            // next.
            case 5:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    if (callBack != null) {
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
            // Any value outside 0 to 5, including negatives, ends here with the same report.
            default:
                {
                    RGBSelector selector = this.selector;
                    SelColorCallBack callBack = selector.callBack;
                    if (callBack != null) {
                        int red = BackgroundColors.getGrayByBackground(selector.btn_r2);
                        int green = BackgroundColors.getGrayByBackground(selector.btn_g2);
                        int blue = BackgroundColors.getGrayByBackground(selector.btn_b2);
                        ((ColorListener) callBack).onselColor(red, green, blue);
                    }
                    return;
                }
        }
    }
}
