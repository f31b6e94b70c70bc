/*
 * onCreate reads the destination folder, source, name and MIME type, shows a cancelable progress
 * dialog and calls save(false). save opens the source, fills a FileInfo and starts the engine's
 * createFile, keeping the request in task so the dialog can cancel it. If the engine reports that
 * the name already exists, a recoverable-error dialog lets the user overwrite, which runs
 * save(true), or cancel. Other errors end with result code 1 after an error dialog. Success
 * returns the new uri, the name, the size for local files and the caller's cookie.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

/**
 * Writes the document that an editor hands in (SourceUri) into the folder the user chose, under the
 * chosen name, and returns the new file to the editor: data = the new file's Uri, with the extras
 * com.lormelio.mx.saveAsName and com.lormelio.mx.savedSize. An existing file of that name is only
 * replaced once the user agrees.
 */
public class SaveFileAsActivity extends Activity implements MxResponseListener {
    private static final String TAG = SaveFileAsActivity.class.getSimpleName();

    private Uri folderUri;
    private Uri sourceUri;
    private String destFileName;
    private String mimeType;
    private ProgressBarDialog progressDialog;
    /**
     * Always the latest createFile request; an overwrite replaces it, so cancelling the dialog
     * reaches the current one.
     */
    private MxEngine$Request task;

    /**
     * Starts the save into {@code folderUri}; the result comes back to {@code activity} as request 4.
     */
    public static void start(Activity activity, Uri folderUri, String sourceUri, String name, String mimeType, int cookie) {
        Intent intent = new Intent(activity, SaveFileAsActivity.class);
        intent.putExtra("com.lormelio.android.DestinationUri", folderUri.toString());
        intent.putExtra("com.lormelio.android.SourceUri", sourceUri);
        intent.putExtra("com.lormelio.android.DestinationName", name);
        intent.putExtra("com.lormelio.android.DestinationMimeType", mimeType);
        intent.putExtra("com.lormelio.mx.cookie", cookie);
        // The cookie comes back unchanged in the result extras; the caller receives the answer
        // under request code 4.
        activity.startActivityForResult(intent, 4);
    }

    /** The name the file is saved under. */
    public final String getDestFileName() {
        return destFileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String folder = intent.getStringExtra("com.lormelio.android.DestinationUri");
        String source = intent.getStringExtra("com.lormelio.android.SourceUri");
        destFileName = intent.getStringExtra("com.lormelio.android.DestinationName");
        mimeType = intent.getStringExtra("com.lormelio.android.DestinationMimeType");
        // The MIME type may be missing; only the folder, source and name are required.
        if (folder == null || source == null || destFileName == null) {
            Logger.getLogger().warning(TAG, "Save as needs a destination folder, a source and a name");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        folderUri = Uri.parse(folder);
        sourceUri = Uri.parse(source);

        progressDialog = new ProgressBarDialog(this);
        progressDialog.setTitle(String.format(getString(R.string.dlg_saving_file_format), destFileName));
        progressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            public void onCancel(android.content.DialogInterface dialog) {
                // Before the first createFile returns, task is null and cancelling the dialog
                // stops nothing.
                if (task != null) {
                    task.cancel();
                }
            }
        });
        progressDialog.show();
        save(false);
    }

    private void save(boolean overwrite) {
        InputStream stream;
        // -1 marks an unknown size, which becomes a null size in FileInfo.
        long size = -1;
        try {
            // Only a file uri has a size that can be read from disk: a 2048-byte local source
            // passes 2048, while a content uri passes null.
            if ("file".equals(sourceUri.getScheme())) {
                size = new File(sourceUri.getPath()).length();
            }
            // Each call opens a new stream, so the overwrite attempt reads the source again from
            // the start.
            stream = getContentResolver().openInputStream(sourceUri);
        } catch (java.io.FileNotFoundException e) {
            // Wrapped in the app's own FileNotFoundException, carrying the source's last path
            // segment, and reported like any other error.
            handleError(new com.lormelio.mx.exceptions.FileNotFoundException(sourceUri.getLastPathSegment()));
            return;
        }
        FileInfo info = new FileInfo(destFileName, mimeType, null, size >= 0 ? Long.valueOf(size) : null);
        // Each call replaces task with the new request.
        task = ((MxApplication) getApplication()).getEngine().createFile(folderUri, info, stream, overwrite,
                new FileProgressListener(this, progressDialog, R.string.dlg_saving_file_format, R.string.progress_format,
                        R.string.error_save_could_not_save, R.string.progress_format_indeterminate, null), this);
    }

    public final void handleResponse(Object result) {
        Uri newUri = (Uri) result;
        PasteActivity.dismissDialog(progressDialog);
        Intent data = new Intent();
        data.setData(newUri);
        data.putExtra("com.lormelio.mx.saveAsName", destFileName);
        if ("file".equals(newUri.getScheme())) {
            data.putExtra("com.lormelio.mx.savedSize", new File(newUri.getPath()).length());
        }
        // Gives -1 when the starter passed no cookie.
        data.putExtra("com.lormelio.mx.cookie", getIntent().getIntExtra("com.lormelio.mx.cookie", -1));
        setResult(RESULT_OK, data);
        finish();
    }

    public final void handleError(Exception error) {
        // A cancel ends quietly with RESULT_CANCELED.
        if (error instanceof CancellationException) {
            PasteActivity.dismissDialog(progressDialog);
            setResult(RESULT_CANCELED);
            finish();
        } else if (error instanceof FileAlreadyExistsException) {
            // The progress dialog stays up behind this dialog, because the save can go on with
            // overwrite.
            ErrorHandler.showRecoverableErrorDialog(this, error, getString(R.string.error_save_could_not_save), false,
                    new ErrorHandler.RecoverableErrorActionListener() {
                        // Retry and skip do nothing here; only overwrite and cancel act.
                        public void retry() {
                        }

                        public void skip() {
                        }

                        public void overwrite() {
                            // Starts a new createFile with overwrite set; its answer comes back to
                            // handleResponse or handleError as before.
                            save(true);
                        }

                        public void cancel() {
                            // Goes through the cancellation branch, which dismisses the progress
                            // dialog and finishes cancelled.
                            handleError(new CancellationException());
                        }
                    });
        } else {
            Logger.getLogger().error(TAG, "Error saving file", error);
            PasteActivity.dismissDialog(progressDialog);
            ErrorHandler.showErrorDialog(this, error, getString(R.string.error_save_could_not_save),
                    new android.content.DialogInterface.OnDismissListener() {
                        public void onDismiss(android.content.DialogInterface dialog) {
                            // 1 tells the editor that the save failed.
                            setResult(1);
                            finish();
                        }
                    });
        }
    }
}
