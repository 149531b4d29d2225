/*
 * Holds the view references of MusicFragment's player screen: the previous, play and next buttons,
 * the playlist, the progress and volume seek bars, and three text fields. Every field is final and
 * set once by the constructor.
 */
package databinding;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** The views of MusicFragment's layout. */
public final class ScreenBinding {
    public final ConstraintLayout root;
    public final ImageView previousButton;
    public final ImageView playButton;
    public final ImageView nextButton;
    public final RecyclerView playlistView;
    public final SeekBar progressSeekBar;
    public final SeekBar volumeSeekBar;
    public final TextView durationText;
    public final TextView positionText;
    public final TextView titleText;

    /**
     * The arguments must follow the field order. The three ImageViews, two SeekBars and three
     * TextViews each share one type, so swapping two arguments of the same type still compiles but
     * binds the wrong view.
     */
    public ScreenBinding(ConstraintLayout root, ImageView previousButton, ImageView playButton, ImageView nextButton,
            RecyclerView playlistView, SeekBar progressSeekBar, SeekBar volumeSeekBar, TextView durationText,
            TextView positionText, TextView titleText) {
        this.root = root;
        this.previousButton = previousButton;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.playlistView = playlistView;
        this.progressSeekBar = progressSeekBar;
        this.volumeSeekBar = volumeSeekBar;
        this.durationText = durationText;
        this.positionText = positionText;
        this.titleText = titleText;
    }
}
