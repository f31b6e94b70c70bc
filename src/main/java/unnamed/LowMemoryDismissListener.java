/*
 * Any dismissal, by button, back key or cancel, finishes the activity it was built with.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The low-memory error was read: the dispatcher closes.
 */
public final class LowMemoryDismissListener implements DialogInterface.OnDismissListener {

    private final Activity activity;

    public LowMemoryDismissListener(Activity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
