/*
 * Moves a MusicFragment on to the following track when the MediaPlayer finishes one, but only with
 * audio permission and a non-empty trackList.
 */
package app.player.listeners;

import android.media.MediaPlayer;

import com.tordadex.jfdz.ui.fragment.MusicFragment;

public final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MusicFragment fragment;

    public TrackCompletionListener(MusicFragment musicFragment) {
        this.fragment = musicFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        MusicFragment musicFragment = this.fragment;
        if (!musicFragment.hasAudioPermission() || musicFragment.trackList.isEmpty()) {
            return;
        }
        if (musicFragment.currentIndex + 1 > musicFragment.trackList.size()) {
            musicFragment.currentIndex = 0;
        } else {
            musicFragment.currentIndex++;
        }
        // When autoAdvance is set and the new index is nonzero, the step is undone and the flag
        // cleared instead of playing, so one completion is absorbed. If the index wrapped to 0,
        // the track plays regardless of the flag.
        if (musicFragment.autoAdvance && musicFragment.currentIndex != 0) {
            musicFragment.currentIndex--;
            musicFragment.autoAdvance = false;
        } else {
            musicFragment.playTrack(musicFragment.currentIndex);
        }
    }
}
