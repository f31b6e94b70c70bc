/*
 * Nothing is kept by the constructor, so all the work happens in the static methods, which start
 * the update service with an explicit intent. check is the form that goes on with a callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qo.android.updates.NotifyingService;

/**
 * The update check of a screen that offers one.
 */
public final class UpdateChecker {

    public UpdateChecker(Context context) {
    }

    /**
     * The "check for updates" command: the update service looks for a newer version now, and
     * posts its notice if there is one.
     */
    public static void checkForUpdates(View anchor, Activity activity, boolean silent) {
        activity.startService(new Intent(activity, NotifyingService.class));
    }

    /** Checks for updates (as the menu's command does), then goes on with the callback. */
    public static void check(Activity activity, SimpleCallback done) {
        checkForUpdates(null, activity, true);
        // The callback runs right after the start request, not when the check is done, because
        // startService returns before the service does any work.
        done.call();
    }
}
