/*
 * Ties a delete to FileProgressListener by passing it the delete-specific title, progress and
 * error strings.
 */
package unnamed;

import android.app.Activity;

import com.qo.android.R;
import com.lormelio.mx.FileProgressListener;
import com.lormelio.mx.ProgressBarDialog;

/**
 * Shows the progress of a delete in its dialog; fileName is the file the error message names.
 */
public final class DeleteProgressHandler extends FileProgressListener {

    public final String fileName;

    public DeleteProgressHandler(Activity activity, ProgressBarDialog progressDialog, String fileName) {
        // The arguments are the deleting title, the determinate progress text, the error text and
        // the indeterminate progress text; the last argument is passed as null.
        super(activity, progressDialog, R.string.dlg_title_deleting_format, R.string.progress_format,
                R.string.error_could_not_delete_format, R.string.progress_format_indeterminate, null);
        this.fileName = fileName;
    }
}
