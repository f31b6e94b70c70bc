/*
 * Response listener for the archive job, which always dismisses the progress dialog first. On
 * success it returns the new archive's Uri to the caller and finishes; on error it chooses what to
 * do by the type of the exception.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qo.logger.Logger;
import com.lormelio.mx.CreateArchiveActivity;
import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;

import java.util.concurrent.CancellationException;

/**
 * The end of making an archive: on success the screen returns OK (data: the archive's Uri in the
 * destination folder); an archive that exists already asks to overwrite; a cancel closes the
 * screen; any other error is shown.
 */
public final class ArchiveProgressListener implements MxResponseListener {

    private final CreateArchiveActivity activity;
    private final ProgressBarDialog progressDialog;

    public ArchiveProgressListener(CreateArchiveActivity activity, ProgressBarDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleError(Exception e) {
        progressDialog.dismiss();
        // A cancellation closes the screen quietly with RESULT_CANCELED, without an error dialog.
        if (e instanceof CancellationException) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if (e instanceof FileAlreadyExistsException) {
            // An existing target is not logged as an error; the overwrite question is asked for
            // the chosen name instead.
            CreateArchiveActivity.showOverwriteDialog(activity, CreateArchiveActivity.getChosenName(activity));
        } else {
            // Any other exception is logged with its stack trace and shown to the user, and the
            // screen stays open.
            Logger.getLogger().error(CreateArchiveActivity.getTag(), "Error creating archive", e);
            CreateArchiveActivity.showError(activity, e);
        }
    }

    @Override
    public void handleResponse(Object result) {
        progressDialog.dismiss();
        Intent data = new Intent();
        String destination = activity.getIntent().getStringExtra("com.lormelio.mx.android.destinationToCreateArchive");
        // The result is the destination folder Uri with the chosen name appended as a path, so
        // .../docs and a.zip give .../docs/a.zip.
        data.setData(Uri.withAppendedPath(Uri.parse(destination), CreateArchiveActivity.getChosenName(activity)));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
