/*
 * Ends the activity it was given when run, so the screen that started it comes back.
 */
package unnamed;

import android.app.Activity;

/**
 * A document opened by a VIEW intent closed: the dispatcher ends, back to the caller.
 */
public final class InternalViewerCallback implements Runnable {

    private final Activity activity;

    public InternalViewerCallback(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        // Only the activity passed to the constructor is finished; nothing else is cleaned up
        // here.
        activity.finish();
    }
}
