/*
 * Thread that, when run, posts a finish of the given activity and does nothing else.
 */
package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad service's banner reload: there is no ad to fetch (the web banner loads its
 * page anew each time it opens), so the reload ends at once and closes the screen that asked for
 * it, which has none of its own.
 */
public final class BannerReloadThread extends Thread {
    private final Activity activity;

    public BannerReloadThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // finish is posted with runOnUiThread because run executes on this thread, not on the main
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
