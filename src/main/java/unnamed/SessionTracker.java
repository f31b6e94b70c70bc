/*
 * Keeps all state in static fields, and every method synchronizes on the class, so the values are
 * shared app-wide and change one call at a time. Times come from elapsedRealtime, which counts
 * from boot and ignores wall-clock changes.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

/**
 * Tracks the file manager's session: when it started, the last user action, and whether it runs.
 */
public final class SessionTracker {

    private static long startTime;
    private static long lastActivity;
    private static boolean running;

    private SessionTracker() {
    }

    public static synchronized void start(Context context) {
        startTime = SystemClock.elapsedRealtime();
        lastActivity = startTime;
        running = true;
    }

    public static synchronized void onUserActivity() {
        lastActivity = SystemClock.elapsedRealtime();
    }

    public static synchronized void stop() {
        // Clears only running; both times stay as they were.
        running = false;
    }
}
