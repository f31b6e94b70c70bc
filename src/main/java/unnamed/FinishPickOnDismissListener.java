/*
 * Finishes the pick activity whenever the dialog it is attached to is dismissed, however that
 * happened; the activity's result is left as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.PickActivity;

/**
 * Closing the pick error closes the pick screen (its result is already set to cancelled).
 */
public final class FinishPickOnDismissListener implements DialogInterface.OnDismissListener {

    private final PickActivity activity;

    public FinishPickOnDismissListener(PickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
