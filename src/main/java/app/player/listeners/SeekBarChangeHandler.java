package app.player.listeners;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.tordadex.jfdz.ui.fragment.ColorFragment;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.util.Timer;

import fragment.BaseFragment;

import util.AppUtils;

import viewmodel.ColorState;

import led.LedController;

import kotlinsupport.KotlinIntrinsics;

/**
 * kind 0 is the track position bar, 1 is the volume bar, and any other value is ColorFragment
 * brightness. owner must be the matching fragment type.
 */
public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {

    public final int kind;

    public final BaseFragment owner;

    public SeekBarChangeHandler(int i, BaseFragment thisArg) {
        this.kind = i;
        this.owner = thisArg;
    }

    private final void ignoreSeekBar(SeekBar bar) {
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        BaseFragment ctx = this.owner;

        switch (kind) {
            // Dragging the position bar changes nothing until release.
            case 0:
                KotlinIntrinsics.checkNotNullParameter(bar, "seekBar");
                return;

            case 1:
                KotlinIntrinsics.checkNotNullParameter(bar, "seekBar");
                // Only user drags set the volume. VolumeObserver's programmatic setProgress
                // therefore does not write the volume back. Stream 3 is AudioManager.STREAM_MUSIC.
                if (fromUser) {
                    AudioManager am = ((MusicFragment) ctx).audioManager;
                    KotlinIntrinsics.checkNotNull(am);
                    am.setStreamVolume(3, bar.getProgress(), 0);
                }
                return;

            default:
                ColorFragment frag = (ColorFragment) ctx;
                // lastSaveTime is refreshed only after a send, and hasElapsed(100, lastSaveTime)
                // gates the next send.
                if (AppUtils.hasElapsed(100, frag.lastSaveTime)) {
                    ColorState state = frag.viewModel;
                    Integer baseColor = (Integer) state.colorData.getValue();
                    if (baseColor != null && bar != null) {
                        // Brightness is stored as progress / 100, so 40 gives 0.4. sendRgb gets
                        // the unscaled base color.
                        state.brightness = progress / 100.0F;
                        // Splits the packed color into components. 0xFF8000 gives 255, 128, 0.
                        LedController.sendRgb(
                                baseColor >> 16 & 255,
                                baseColor >> 8 & 255,
                                baseColor & 255
                        );
                        frag.lastSaveTime = System.currentTimeMillis();
                    }
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        BaseFragment ctx = this.owner;
        switch (kind) {
            case 0:
                KotlinIntrinsics.checkNotNullParameter(bar, "seekBar");
                // Stops the timer while dragging so timer updates do not move the bar under the
                // finger.
                Timer timer = ((MusicFragment) ctx).progressTimer;
                if (timer != null) {
                    KotlinIntrinsics.checkNotNull(timer);
                    timer.cancel();
                }
                return;

            case 1:
                KotlinIntrinsics.checkNotNullParameter(bar, "seekBar");
                return;

            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        BaseFragment ctx = this.owner;
        switch (kind) {
            case 0:
                KotlinIntrinsics.checkNotNullParameter(bar, "seekBar");
                MusicFragment frag = (MusicFragment) ctx;
                // Without audio permission the release does not seek. With permission, a null
                // player makes checkNotNull throw.
                if (frag.hasAudioPermission()) {
                    MediaPlayer player = frag.mediaPlayer;
                    KotlinIntrinsics.checkNotNull(player);
                    player.seekTo(bar.getProgress());
                    frag.startProgressTimer();
                }
                return;

            case 1:
                KotlinIntrinsics.checkNotNullParameter(bar, "seekBar");
                AudioManager am = ((MusicFragment) ctx).audioManager;
                KotlinIntrinsics.checkNotNull(am);
                // On release the volume is applied regardless of fromUser.
                am.setStreamVolume(3, bar.getProgress(), 0);
                return;

            default:
                ColorFragment colorFragment = (ColorFragment) ctx;
                // The release value is sent without the throttle, so the final position always
                // reaches the LEDs.
                Integer baseColor = (Integer) colorFragment.viewModel.colorData.getValue();
                if (baseColor != null && bar != null) {
                    float brightness = (float) bar.getProgress() / 100.0F;
                    colorFragment.viewModel.brightness = brightness;
                    LedController.sendRgb(
                            baseColor >> 16 & 255,
                            baseColor >> 8 & 255,
                            baseColor & 255
                    );
                }
        }
    }
}
