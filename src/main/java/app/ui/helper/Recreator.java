package app.ui.helper;

import java.lang.reflect.Method;

/** The activity thread's stop methods, where the platform has them; null otherwise. */
public final class Recreator {
    public static Method performStopWithReason;
    public static Method performStop;
}
