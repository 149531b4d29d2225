/*
 * Serves three seek bars, picked by kind: 0 is the MusicFragment playback bar, 1 its volume bar,
 * and any other value the ColorFragment brightness bar. Owner must be the fragment type that kind
 * casts to. The playback bar stops the progress timer while dragged and seeks on release. The
 * volume bar writes the music stream volume. The brightness bar stores a scale on ColorState and
 * sends the selected color through LedController, throttled while dragging and sent once more on
 * release.
 */
package app.player.listeners;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.tordadex.jfdz.ui.fragment.ColorFragment;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.util.Timer;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import app.viewmodel.ColorState;

import app.ble.LedController;

import kotlin.jvm.internal.Intrinsics;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {

    public final int kind;

    public final Fragment owner;

    public SeekBarChangeHandler(int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void ignoreSeekBar(SeekBar bar) {
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        Fragment fragment = this.owner;

        switch (kind) {
            // Moving the playback bar does nothing per step; the seek is applied only in
            // onStopTrackingTouch.
            case 0:
                Intrinsics.checkNotNullParameter(bar, "seekBar");
                return;

            case 1:
                Intrinsics.checkNotNullParameter(bar, "seekBar");
                // Only user drags set the volume. VolumeObserver's programmatic setProgress
                // therefore does not write the volume back.
                if (fromUser) {
                    AudioManager am = ((MusicFragment) fragment).audioManager;
                    Intrinsics.checkNotNull(am);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getProgress(), 0);
                }
                return;

            default:
                ColorFragment frag = (ColorFragment) fragment;
                // lastBrightnessTime is refreshed only after a send, and isIntervalElapsed(100, lastBrightnessTime)
                // gates the next send.
                if (AppUtils.isIntervalElapsed(100, frag.lastBrightnessTime)) {
                    ColorState state = frag.viewModel;
                    Integer baseColor = (Integer) state.selectedColor.getValue();
                    // With no selectedColor value, nothing is sent and lastBrightnessTime stays
                    // unchanged.
                    if (baseColor != null && bar != null) {
                        // Brightness is stored as a fraction: progress 40 gives scale 0.4. The
                        // base color goes to sendRgb unscaled, split into channels, so 0xFF8000
                        // gives 255, 128 and 0.
                        state.scale = progress / 100.0F;
                        LedController.sendRgb(
                                baseColor >> 16 & 255,
                                baseColor >> 8 & 255,
                                baseColor & 255
                        );
                        frag.lastBrightnessTime = System.currentTimeMillis();
                    }
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        Fragment fragment = this.owner;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(bar, "seekBar");
                // Cancelling progressTimer stops its scheduled work for the length of the drag.
                // The release handler restarts it through startProgressTimer.
                Timer timer = ((MusicFragment) fragment).progressTimer;
                if (timer != null) {
                    Intrinsics.checkNotNull(timer);
                    timer.cancel();
                }
                return;

            case 1:
                Intrinsics.checkNotNullParameter(bar, "seekBar");
                return;

            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        Fragment fragment = this.owner;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(bar, "seekBar");
                MusicFragment frag = (MusicFragment) fragment;
                // Without audio permission, the release neither seeks nor restarts the timer, so
                // the timer cancelled at drag start stays stopped.
                if (frag.hasAudioPermission()) {
                    MediaPlayer player = frag.mediaPlayer;
                    Intrinsics.checkNotNull(player);
                    player.seekTo(bar.getProgress());
                    frag.startProgressTimer();
                }
                return;

            case 1:
                Intrinsics.checkNotNullParameter(bar, "seekBar");
                AudioManager am = ((MusicFragment) fragment).audioManager;
                Intrinsics.checkNotNull(am);
                // Release always writes the volume, even though onProgressChanged already did so
                // for each user step.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getProgress(), 0);
                return;

            default:
                // Release sends the brightness without the isIntervalElapsed throttle and without
                // updating lastBrightnessTime, so the final bar position is sent even when the
                // last throttled step was skipped.
                ColorFragment colorFragment = (ColorFragment) fragment;
                Integer baseColor = (Integer) colorFragment.viewModel.selectedColor.getValue();
                if (baseColor != null && bar != null) {
                    float brightness = bar.getProgress() / 100.0F;
                    colorFragment.viewModel.scale = brightness;
                    LedController.sendRgb(
                            baseColor >> 16 & 255,
                            baseColor >> 8 & 255,
                            baseColor & 255
                    );
                }
        }
    }
}
