package app.ui.listener;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundColors {
    /**
     * The level of the one channel that a view's colour background holds, as RGBSelector.showColor
     * paints it: 0xFF003200 gives 50. A view without a colour background gives 0.
     */
    public static int getGrayByBackground(View view) {
        Drawable background = view.getBackground();
        if (!(background instanceof ColorDrawable)) {
            return 0;
        }
        int color = ((ColorDrawable) background).getColor();
        return Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color)));
    }
}
