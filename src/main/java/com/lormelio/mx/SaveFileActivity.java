/*
 * Checks the three required extras and turns a destination that is one of MxContentProvider's
 * content uris back into the file manager's own uri. It then opens the source through the content
 * resolver and asks the engine to replace the destination with that stream, showing progress
 * through a FileProgressListener. The engine answers in handleResponse or handleError. Every
 * failure, including missing extras and a source that cannot be opened, goes through handleError
 * and ends with result code 1.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.MxResponseListener;

import java.io.File;
import java.io.InputStream;

/**
 * Plain Save of an editor (unnamed/SaveTaskWorker, request 5): writes the document it hands in
 * (SourceUri) over the file at DestinationUri, named DestinationName, and returns OK with the
 * extras com.lormelio.mx.saveAsName and com.lormelio.mx.savedSize; 1 when it was not written.
 */
public class SaveFileActivity extends Activity implements MxResponseListener {
    private static final String TAG = SaveFileActivity.class.getSimpleName();

    private String destFileName;
    private ProgressBarDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String destination = intent.getStringExtra("com.lormelio.android.DestinationUri");
        String source = intent.getStringExtra("com.lormelio.android.SourceUri");
        destFileName = intent.getStringExtra("com.lormelio.android.DestinationName");
        if (destination == null || source == null || destFileName == null) {
            // Goes through handleError, so the caller gets result 1 just as for any other failure.
            handleError(new IllegalArgumentException("Save needs a destination, a source and a name"));
            return;
        }
        Uri destUri = Uri.parse(destination);
        // a document the file manager handed out as one of its content uris is saved to the file behind it
        if (MxContentProvider.AUTHORITY.equals(destUri.getAuthority())) {
            // resolveContentUri throws IllegalArgumentException if the uri has fewer than two path
            // segments.
            destUri = MxContentProvider.resolveContentUri(destUri);
        }
        InputStream stream;
        try {
            // The source is opened before the dialog appears, so a source that cannot be opened
            // fails without any progress shown.
            stream = getContentResolver().openInputStream(Uri.parse(source));
        } catch (java.io.FileNotFoundException e) {
            handleError(e);
            return;
        }
        progressDialog = new ProgressBarDialog(this);
        progressDialog.setTitle(String.format(getString(R.string.dlg_saving_file_format), destFileName));
        progressDialog.show();
        // The MIME type extra may be absent, in which case null is passed.
        FileInfo info = new FileInfo(destFileName, intent.getStringExtra("com.lormelio.android.DestinationMimeType"), null, null);
        ((MxApplication) getApplication()).getEngine().replaceFile(destUri, stream, info,
                new FileProgressListener(this, progressDialog, R.string.dlg_saving_file_format, R.string.progress_format,
                        R.string.error_save_could_not_save, R.string.progress_format_indeterminate, null), this);
    }

    public final void handleResponse(Object result) {
        // The engine's result is used as the Uri of the written file.
        Uri newUri = (Uri) result;
        PasteActivity.dismissDialog(progressDialog);
        Intent data = new Intent();
        data.putExtra("com.lormelio.mx.saveAsName", destFileName);
        // The size is read from disk only for a file uri; for other destinations the extra is left
        // out.
        if ("file".equals(newUri.getScheme())) {
            data.putExtra("com.lormelio.mx.savedSize", new File(newUri.getPath()).length());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    public final void handleError(Exception error) {
        // the editor tells the user that the file was not saved
        Logger.getLogger().error(TAG, "Error saving file", error);
        PasteActivity.dismissDialog(progressDialog);
        // 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell a failure
        // apart from a cancel.
        setResult(1);
        finish();
    }
}
