/*
 * Receives the parent lookup for a uri and either browses the activity to that parent or reports
 * failure. Both paths first clear the activity's browse task and dismiss the progress dialog, so
 * the dialog closes on every outcome. A null parent is routed to handleError with a null error,
 * which is not a CancellationException and so shows the could-not-find-parent message.
 */
package unnamed;

import com.lormelio.mx.engine.MxResponseListener;
import com.qo.logger.Logger;
import android.app.ProgressDialog;
import android.net.Uri;

import com.qo.android.R;
import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.FileListActivity;

import java.util.concurrent.CancellationException;

public final class FolderOpenCallback implements MxResponseListener {

    /**
     * Package-visible so NotFoundDismissListener can reach the activity and uri after the error
     * dialog closes.
     */
    final FileListActivity activity;
    private ProgressDialog progressDialog;
    final Uri uri;


    public FolderOpenCallback(FileListActivity activity, ProgressDialog progressDialog, Uri uri) {
        super();
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.uri = uri;
    }


    @Override
    public final void handleError(Exception error) {
        FileListActivity.clearBrowseTask(this.activity);
        this.progressDialog.dismiss();
        // A cancelled request needs no message, so only the dialog is closed.
        if (!(error instanceof CancellationException)) {
            Logger.getLogger().error(FileListActivity.getLogTag(), "Could not find a parent for uri=" + this.uri, error);
            String defaultMsg = this.activity.getString(R.string.error_could_not_find_parent);
            ErrorHandler.showErrorDialog(this.activity, error, defaultMsg, new NotFoundDismissListener(this, error));
        }
    }


    @Override
    public final void handleResponse(Object result) {
        Uri parent = (Uri) result;
        FileListActivity.clearBrowseTask(this.activity);
        this.progressDialog.dismiss();
        if (parent != null) {
            FileListActivity.browseTo(this.activity, parent);
        } else {
            handleError(null);
        }
    }
}
