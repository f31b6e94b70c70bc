/*
 * Handles the OK button of the delete confirmation.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.DeleteActivity;

/**
 * OK in the delete confirmation: starts deleting the files.
 */
public final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    private final DeleteActivity activity;

    public DeleteConfirmClickListener(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete itself is started through the activity, which owns the file list and the
        // progress.
        DeleteActivity.startDelete(activity);
    }
}
