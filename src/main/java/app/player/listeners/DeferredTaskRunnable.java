package app.player.listeners;

import com.tordadex.jfdz.ui.fragment.MusicFragment;

import databinding.ScreenBinding;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

/**
 * A deferred job chosen by taskId; target must be the type that its case casts to.
 */
public final class DeferredTaskRunnable implements Runnable {

    public final int taskId;

    public final Object target;

    public DeferredTaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Posted from PlaybackProgressTask. It copies currentPosition to the bar and the time
            // text, but only while the fragment is added and not hidden.
            case 0: {
                MusicFragment musicFragment = (MusicFragment) target;
                if (musicFragment.isAdded() && !musicFragment.isHidden()) {
                    ScreenBinding screenBinding = musicFragment.binding;
                    if (screenBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    screenBinding.progressSeekBar.setProgress(musicFragment.currentPosition);
                    ScreenBinding screenBinding2 = musicFragment.binding;
                    if (screenBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String time = AppUtils.formatTime(musicFragment.currentPosition);
                    screenBinding2.positionText.setText(time);
                    return;
                }
                return;
            }
        }
    }
}
