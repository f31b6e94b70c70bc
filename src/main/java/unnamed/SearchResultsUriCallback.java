/*
 * Receives the outcome of a parent lookup for a uri. Either way, the activity's pending task is
 * cleared and the progress dialog dismissed. A found parent then opens in FileListActivity with
 * the search-results flag and request code 13, while a failure shows an error dialog.
 */
package unnamed;

import com.lormelio.mx.engine.MxResponseListener;
import com.qo.logger.Logger;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.qo.android.R;
import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.SearchResultsActivity;

import java.util.concurrent.CancellationException;

public final class SearchResultsUriCallback implements MxResponseListener {
    
    private SearchResultsActivity activity;
    private ProgressDialog progressDialog;
    private Uri uri;

    public SearchResultsUriCallback(SearchResultsActivity activity, ProgressDialog dlg, Uri uri) {
        this.activity = activity;
        this.progressDialog = dlg;
        this.uri = uri;
    }

    @Override
    public final void handleError(Exception e) {
        SearchResultsActivity.clearPendingTask(activity);
        this.progressDialog.dismiss();
        // Cancellation stays silent; any other error, including a null one, is logged with the uri
        // and shown to the user.
        if(!(e instanceof CancellationException)) {
            Logger.getLogger().warning(SearchResultsActivity.getLogTag(), "Could not find a parent for uri=" + this.uri, e);
            String errorMessage = this.activity.getString(R.string.error_could_not_find_parent);
            ErrorHandler.showErrorDialog(this.activity, e, errorMessage, null);
        }

    }

    @Override
    public final void handleResponse(Object _parent) {
        Uri parent = (Uri)_parent;
        SearchResultsActivity.clearPendingTask(activity);
        this.progressDialog.dismiss();
        if(parent != null) {
            Intent intent = new Intent(this.activity.getBaseContext(), FileListActivity.class);
            intent.setData(parent);
            intent.putExtra("com.lormelio.SEARCH_RESULTS", 1);
            this.activity.startActivityForResult(intent, 13);
        } else {
            // A null parent is reported as an error with no exception, which clears the task and
            // dismisses the dialog a second time before the error dialog appears.
            this.handleError((Exception)null);
        }

    }
}
