/*
 * Handles the music screen's transport buttons on a MusicFragment and picks the action by the mode
 * fixed at construction. Mode 0 toggles play and pause, 1 steps to the previous track, and any
 * other value steps to the next. Each action first checks that trackList is non-empty. The step
 * actions wrap around the list and then start the new index through playTrack.
 */
package app.player.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import app.ble.LedController;

import databinding.ScreenBinding;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackControlListener implements View.OnClickListener {

    public final int mode;

    public final MusicFragment fragment;

    public PlaybackControlListener(MusicFragment musicFragment, int mode) {
        this.mode = mode;
        this.fragment = musicFragment;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0: {
                MusicFragment musicFragment = this.fragment;
                // Toggling does nothing when mediaPlayer is null. Any Exception thrown inside the
                // try is swallowed, including the one for an uninitialized binding.
                if (!musicFragment.trackList.isEmpty()) {
                    try {
                        MediaPlayer mediaPlayer = musicFragment.mediaPlayer;
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                MediaPlayer player = musicFragment.mediaPlayer;
                                Intrinsics.checkNotNull(player);
                                // Pausing also sends intensity 0 through LedController and
                                // switches the button back to the play background.
                                player.pause();
                                LedController.sendIntensity(0);
                                ScreenBinding screenBinding = musicFragment.binding;
                                if (screenBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                screenBinding.playButton.setBackgroundResource(R.drawable.bg_play);
                            } else {
                                // Resuming calls playTrack for currentIndex and then seeks to the
                                // seek bar's progress. This continues playback from the bar's
                                // position. The progress timer is restarted only after the seek.
                                musicFragment.playTrack(musicFragment.currentIndex);
                                MediaPlayer player = musicFragment.mediaPlayer;
                                Intrinsics.checkNotNull(player);
                                ScreenBinding screenBinding = musicFragment.binding;
                                if (screenBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                player.seekTo(screenBinding.progressSeekBar.getProgress());
                                musicFragment.startProgressTimer();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case 1: {
                MusicFragment musicFragment = this.fragment;
                if (!musicFragment.trackList.isEmpty()) {
                    // Stepping back from index 0 wraps to the last track. With 4 tracks,
                    // currentIndex 0 gives -1, so it becomes 3.
                    int previous = musicFragment.currentIndex - 1;
                    if (previous < 0) {
                        musicFragment.currentIndex = musicFragment.trackList.size() - 1;
                    } else {
                        musicFragment.currentIndex = previous;
                    }
                    musicFragment.playTrack(musicFragment.currentIndex);
                }
                break;
            }
            default: {
                MusicFragment musicFragment = this.fragment;
                if (!musicFragment.trackList.isEmpty()) {
                    // Stepping forward past the end wraps to 0. With 4 tracks, currentIndex 3
                    // gives 4, which is not below size, so it becomes 0. Otherwise the index is
                    // incremented in place.
                    int next = musicFragment.currentIndex + 1;
                    if (next >= musicFragment.trackList.size()) {
                        musicFragment.currentIndex = 0;
                    } else {
                        musicFragment.currentIndex++;
                    }
                    musicFragment.playTrack(musicFragment.currentIndex);
                }
                break;
            }
        }
    }
}
