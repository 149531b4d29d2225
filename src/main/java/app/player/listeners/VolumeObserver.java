/*
 * Keeps a MusicFragment's volume fields and volume seek bar in step with the system music stream
 * volume each time the observed content changes.
 */
package app.player.listeners;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.tordadex.jfdz.ui.fragment.MusicFragment;

import kotlin.jvm.internal.Intrinsics;

import databinding.ScreenBinding;

public final class VolumeObserver extends ContentObserver {

    public final MusicFragment fragment;

    public VolumeObserver(MusicFragment musicFragment, Handler handler) {
        super(handler);
        this.fragment = musicFragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        MusicFragment musicFragment = this.fragment;
        AudioManager audioManager = musicFragment.audioManager;
        Intrinsics.checkNotNull(audioManager);
        musicFragment.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ScreenBinding screenBinding = musicFragment.binding;
        if (screenBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int volume = musicFragment.currentVolume;
        screenBinding.volumeSeekBar.setProgress(volume);
        // currentVolumePercent is the inverse share, computed with integer division. With
        // maxVolume 15 and volume 6 it gives 100 - 600 / 15 = 60. Silence gives 100 and full
        // volume gives 0. maxVolume must be nonzero or the division throws.
        musicFragment.currentVolumePercent = 100 - musicFragment.currentVolume * 100 / musicFragment.maxVolume;
    }
}
