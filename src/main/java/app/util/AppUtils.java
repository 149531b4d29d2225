package app.util;

import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Process-wide helpers: the app's preferences, time checks and formatting, and the values the
 * music screen shares between its listeners.
 */
public final class AppUtils {
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /** The jump count of the last waveform, for the beat intensity. */
    public static float previousJumpCount;
    public static float trackProgress;

    /** The stored value, or the default when the key was never saved. */
    public static Object get(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void saveInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /** True when at least interval ms have passed since the time in ms. */
    public static boolean isIntervalElapsed(long interval, long since) {
        return System.currentTimeMillis() - since >= interval;
    }

    /** Milliseconds as minutes and seconds, 83000 as "01:23". */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
