package app.player.listeners;

import android.graphics.Color;

import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.fragment.ColorFragment;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * kind picks the job: 0 shows ColorFragment's colour on its RGB selector, 1 pauses MusicFragment's
 * playback once no light is connected, and 2 sets ControlActivity's connect switch to whether any
 * light is connected.
 */
public final class ModeObserver implements Function1<Object, Unit> {
    public final int kind;
    public final Object target;

    public ModeObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Unit invoke(Object value) {
        switch (kind) {
            case 0: {
                int color = (Integer) value;
                ((ColorFragment) target).binding.rgbSelector.showColor(Color.red(color), Color.green(color), Color.blue(color));
                break;
            }
            case 1:
                if (((Map) value).isEmpty()) {
                    ((MusicFragment) target).pausePlayback();
                }
                break;
            default:
                ((ControlActivity) target).binding.toolbarBtnConnect.setChecked(!((Map) value).isEmpty());
                break;
        }
        return Unit.INSTANCE;
    }
}
