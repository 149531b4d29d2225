package app.ui.helper;

import android.view.View;

import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;

public abstract class ActivityViews {
    /**
     * Returns the nav host view of the activity; requireViewById throws if it is absent.
     */
    public static View findActivityView(ControlActivity activity) {
        return activity.requireViewById(R.id.nav_host_fragment);
    }
}
