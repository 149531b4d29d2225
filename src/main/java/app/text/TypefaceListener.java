/*
 * Callback that receives a Typeface once it has been loaded.
 */
package app.text;

import android.graphics.Typeface;

public interface TypefaceListener {
    void onTypefaceLoaded(Typeface typeface);
}
