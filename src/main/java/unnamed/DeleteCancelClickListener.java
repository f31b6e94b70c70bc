/*
 * Handles the Cancel button of the delete confirmation.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lormelio.mx.DeleteActivity;

/**
 * Cancel in the delete confirmation: nothing is deleted and the screen closes.
 */
public final class DeleteCancelClickListener implements DialogInterface.OnClickListener {

    private final DeleteActivity activity;

    public DeleteCancelClickListener(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // RESULT_CANCELED is set before finish, so the caller knows nothing changed and need not
        // list the folder again.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
