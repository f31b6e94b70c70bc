/*
 * Closes the delete screen once its error message goes away, whichever way it is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lormelio.mx.DeleteActivity;

/**
 * Closing the delete error: the screen closes; files deleted before the error stay deleted, so the
 * caller is told to list the folder again.
 */
public final class DeleteErrorDialogListener implements DialogInterface.OnDismissListener {

    private final DeleteActivity activity;

    public DeleteErrorDialogListener(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // RESULT_OK even after an error, for the reason given in the class comment.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
