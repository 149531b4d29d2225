package listener;

import com.tordadex.jfdz.ui.activity.DeviceActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * DeviceActivity's observers: 0 puts a new device list into the adapter, 1 refreshes the rows when
 * the connections change.
 */
public final class DeviceObserver implements Function1<Object, Unit> {
    public final DeviceActivity activity;
    public final int kind;

    public DeviceObserver(DeviceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Object value) {
        if (kind == 0) {
            activity.adapter.items = (List) value;
        }
        activity.adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
