/*
 * Opens a file through the engine on a background thread, then passes the external file's uri and
 * the original file's MIME type to PrintSupport.openFile. The progress dialog appears as soon as
 * the task is constructed and is dismissed in onPostExecute on the UI thread whatever the outcome.
 * If the open threw an MxException, returned null, or PrintSupport.openFile threw
 * ActivityNotFoundException, PrintSupport.showFallback is shown instead.
 */
package unnamed;

import com.lormelio.mx.engine.OpenFileResult;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.AsyncTask;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.exceptions.MxException;

public final class PrintTempFileTask extends AsyncTask {
    private FileListActivity activity;
    private ProgressDialog progressDialog;
    private MxFile file;


    public PrintTempFileTask(FileListActivity context, MxFile source) {
        this.activity = context;
        // Shown from the constructor, so the task must be created on the UI thread; true and false
        // make it indeterminate and not cancelable.
        this.progressDialog = ProgressDialog.show(context, null,
                context.getString(ResourceHelper.getViewId("print_writing_temp_file")), true, false);
        this.file = source;
    }


    private OpenFileResult loadDocument() {
        OpenFileResult request = null;
        try {
            request = ((MxApplication) this.activity.getApplication()).getEngine().sourceFromUri(
                    this.file.getUri()).openFile(this.file, null);
        } catch (MxException error) {
            // Only logged; the null result then sends onPostExecute to the fallback screen.
            Logger.getLogger().debug(error.getMessage());
        }
        return request;
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        return loadDocument();
    }


    @Override
    protected final void onPostExecute(Object result) {
        OpenFileResult request = (OpenFileResult) result;
        this.progressDialog.dismiss();
        if (request != null) {
            try {
                PrintSupport.openFile(request.getExternalFile().getUri(), request.getOriginalFile().getMimeType(), this.activity);
                // Returning here skips the fallback, which is reached only on failure.
                return;
            } catch (ActivityNotFoundException error) {
                // Fall through to showing a fallback screen
            }
        }
        PrintSupport.showFallback(this.activity);
    }
}
