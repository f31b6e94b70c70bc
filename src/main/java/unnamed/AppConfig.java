/*
 * Process-wide holder of the application context, set once by the first screen that starts, plus a
 * null-safe comparison of versions.
 */
package unnamed;

import android.content.Context;

/**
 * The configuration the screens set up when they start.
 */
public final class AppConfig {

    /** The application, once a screen has started. */
    public static Context context;

    private AppConfig() {
    }

    /**
     * Keeps the application the configuration belongs to; the first screen to start sets it.
     */
    public static synchronized void init(Context screen) {
        // Later calls keep the first value; storing the application rather than the screen keeps a
        // finished screen from being held in memory.
        if (context == null) {
            context = screen.getApplicationContext();
        }
    }

    /**
     * Whether two versions are the same; no version matches none.
     */
    public static boolean matches(String version, String other) {
        return version != null && version.equals(other);
    }
}
