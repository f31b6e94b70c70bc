/*
 * Receives the engine's answer to a delete. Both paths dismiss the progress first. A
 * CancellationException closes the screen as cancelled, any other exception is logged and shown,
 * and success returns the file list to the caller and closes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.qo.logger.Logger;
import com.lormelio.mx.DeleteActivity;
import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.engine.MxResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

/**
 * The end of a delete: on success the deleted files go back to the caller in the "files" extra; a
 * cancel closes the screen; any other error is shown.
 */
public final class DeleteProgressListener implements MxResponseListener {

    private final DeleteActivity activity;
    private final ProgressBarDialog progressDialog;

    public DeleteProgressListener(DeleteActivity activity, ProgressBarDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleError(Exception e) {
        // Dismissed before either branch, so the dialog never outlives the request.
        progressDialog.dismiss();
        if (e instanceof CancellationException) {
            // A cancel is not treated as an error: the caller gets RESULT_CANCELED and no message
            // appears.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            Logger.getLogger().error(DeleteActivity.getTag(), "Error deleting files", e);
            // The screen stays open here; DeleteErrorDialogListener closes it once the error has
            // been seen.
            DeleteActivity.showError(activity, e);
        }
    }

    @Override
    public void handleResponse(Object result) {
        progressDialog.dismiss();
        Intent data = new Intent();
        // The files come from the activity; wrapping them in an ArrayList makes the extra a
        // Serializable, which a list from Arrays.asList is not in its declared type.
        data.putExtra("files", new ArrayList(Arrays.asList(DeleteActivity.getFiles(activity))));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
