package app.ui.helper;

import android.app.Application;

/** Lifecycle callbacks that follow an activity through its recreation. */
public abstract class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentActivity;
}
