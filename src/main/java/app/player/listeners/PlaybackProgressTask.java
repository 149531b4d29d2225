/*
 * Polls the MusicFragment's MediaPlayer from a Timer thread. While the player is playing, the
 * position is stored in currentPosition and a DeferredTaskRunnable with task 0 is posted to the
 * host activity's UI thread to show it.
 */
package app.player.listeners;

import android.app.Activity;
import android.media.MediaPlayer;

import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.util.TimerTask;

import host.ActivityHost;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackProgressTask extends TimerTask {

    public final MusicFragment fragment;

    public PlaybackProgressTask(MusicFragment musicFragment) {
        this.fragment = musicFragment;
    }

    @Override
    public final void run() {
        MusicFragment musicFragment = this.fragment;
        try {
            MediaPlayer mediaPlayer = musicFragment.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                MediaPlayer player = musicFragment.mediaPlayer;
                Intrinsics.checkNotNull(player);
                musicFragment.currentPosition = player.getCurrentPosition();
                ActivityHost host = musicFragment.activityHost;
                Activity activity = host == null ? null : host.activity;
                if (activity != null) {
                    // The view update is posted rather than done here because run executes on the
                    // Timer's thread. With no host activity, the position is still stored but not
                    // shown.
                    activity.runOnUiThread(new DeferredTaskRunnable(0, musicFragment));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
