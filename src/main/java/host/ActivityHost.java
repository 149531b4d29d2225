package host;

import android.app.Activity;

/**
 * The activity that a fragment's timer and permission checks run against.
 */
public final class ActivityHost {
    public final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }
}
