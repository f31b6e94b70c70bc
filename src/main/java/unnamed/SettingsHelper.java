/*
 * Stores the night mode as an int under one key in the default shared preferences, reads it back
 * with 0 as the default, and hands the stored value to a SettingsResultListener.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The viewer's display settings: the night mode (0 normal, 1 negative, 2 positive) kept in the
 * preferences, and the settings screen, which reports the mode back to its listener.
 */
public class SettingsHelper {

    public static final String NIGHT_MODE = "night_mode";

    public static void setNightMode(Context context, int mode) {
        // apply() writes to disk in the background, but a getNightMode right after already sees
        // the new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(NIGHT_MODE, mode).apply();
    }

    public static int getNightMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(NIGHT_MODE, 0);
    }

    /**
     * No screen is shown here: the listener is called at once, on the caller's thread, with the
     * mode already stored.
     */
    public static void showSettings(Context context, SettingsResultListener listener) {
        listener.onSettingsResult(getNightMode(context));
    }
}
