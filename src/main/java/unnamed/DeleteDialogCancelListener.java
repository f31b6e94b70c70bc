/*
 * Handles back or an outside tap on the delete confirmation.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lormelio.mx.DeleteActivity;

/**
 * Back on the delete confirmation: nothing is deleted and the screen closes.
 */
public final class DeleteDialogCancelListener implements DialogInterface.OnCancelListener {

    private final DeleteActivity activity;

    public DeleteDialogCancelListener(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Gives the same result as the Cancel button, so the caller cannot tell the two apart.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
