/*
 * Wraps each path in an MxFile and starts the engine's copyTo into the folder from the intent
 * data, with this activity as response listener. A FileProgressListener feeds the progress dialog,
 * and cancelling the dialog cancels the returned request. A response finishes with RESULT_OK. A
 * CancellationException finishes with RESULT_CANCELED at once; any other error first shows an
 * error dialog and finishes cancelled when that dialog is dismissed.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;

import java.io.File;
import java.util.concurrent.CancellationException;

/**
 * The "save files" action of another application (extra com.lormelio.SAVE: the absolute paths of
 * its files): copies the files into the folder the user chose and returns OK (request 5).
 */
public class SaveActivity extends Activity implements MxResponseListener {
    private static final String TAG = SaveActivity.class.getSimpleName();

    private ProgressBarDialog progressDialog;

    public static void start(Activity activity, Uri folderUri, String[] paths) {
        Intent intent = new Intent(activity, SaveActivity.class);
        intent.setData(folderUri);
        intent.putExtra("com.lormelio.SAVE", paths);
        // The caller's onActivityResult receives the answer under request code 5.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri folderUri = getIntent().getData();
        String[] paths = getIntent().getStringArrayExtra("com.lormelio.SAVE");
        // Missing data, a missing extra or an empty path list finishes cancelled before any copy
        // starts.
        if (folderUri == null || paths == null || paths.length == 0) {
            Logger.getLogger().warning(TAG, "Must pass the folder in the data and the files in com.lormelio.SAVE");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        MxFile[] files = new MxFile[paths.length];
        for (int i = 0; i < paths.length; i++) {
            files[i] = new MxFile(new File(paths[i]));
        }
        progressDialog = new ProgressBarDialog(this);
        // The format gets an empty string because the title names no single file.
        progressDialog.setTitle(String.format(getString(R.string.dlg_copying_file_format), ""));
        progressDialog.show();
        final MxEngine$Request task = ((MxApplication) getApplication()).getEngine().copyTo(files, folderUri, null, false, this,
                new FileProgressListener(this, progressDialog, R.string.dlg_copying_file_format, R.string.progress_format,
                        R.string.error_paste_could_not_paste, R.string.progress_format_indeterminate, null));
        // Registered after copyTo returns, because the request object only exists from then on.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                task.cancel();
            }
        });
    }

    public final void handleResponse(Object result) {
        PasteActivity.dismissDialog(progressDialog);
        setResult(RESULT_OK);
        finish();
    }

    public final void handleError(Exception e) {
        PasteActivity.dismissDialog(progressDialog);
        // A cancellation is not shown to the user as an error.
        if (e instanceof CancellationException) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Logger.getLogger().error(TAG, "Error saving files", e);
        ErrorHandler.showErrorDialog(this, e, getString(R.string.error_paste_could_not_paste),
                new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }
}
