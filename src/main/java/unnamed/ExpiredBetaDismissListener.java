/*
 * Finishes the given activity once the expired-beta notice is dismissed, whether by OK or by any
 * other means.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The expired-beta notice was read: the file manager closes.
 */
public final class ExpiredBetaDismissListener implements DialogInterface.OnDismissListener {

    private final Activity activity;

    public ExpiredBetaDismissListener(Activity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
