/*
 * Opens a serialized MxFile passed in through the launching intent and shows its progress while
 * the application's engine loads it. The static open method either posts an update runnable or
 * starts this activity, first asking the user when a newer restore file exists. onCreate reads the
 * file, checks memory, records it in recent documents, shows a progress dialog and hands the file
 * to the engine with a callback and a progress listener. resolveUri turns an open result into a
 * URI a viewer can read, copying package archives into the cache when needed. onDestroy deletes
 * that copy once the activity finishes.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.exceptions.MxCommException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ActivityUpdateRunnable;
import unnamed.AlertBuilder;
import unnamed.CancelOpenListener;
import unnamed.CancelOpenOnDismissListener;
import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.FinishOpenOnDismissListener;
import unnamed.MemoryUtils;
import unnamed.MimeTypes;
import unnamed.OpenFileCallback;
import com.lormelio.mx.engine.OpenFileResult;


import unnamed.RestoreFile;
import unnamed.StartActivityOnClickListener;
import unnamed.IoUtils;
import unnamed.ToolboxManager;
import unnamed.UriUtils;

/**
 * Activity used for opening files.
 */
public class OpenActivity extends Activity {
    private final static String TAG = OpenActivity.class.getSimpleName();
    
    /**
     * Set in onCreate from the "file" extra; apkTempFile and onDestroy both derive the temp copy's
     * path from it.
     */
    private MxFile file;
    public Context context;
    private ProgressBarDialog progressDialog;

    /**
     * Static wrappers let helper classes such as the callbacks and listeners reach this activity's
     * private members.
     */
    public static Uri getResolvedUri(OpenActivity activity, OpenFileResult request) throws IOException {
        return activity.resolveUri(request);
    }

    /**
     * Only the package-archive MIME type, compared case-insensitively, is rewritten; any other
     * type returns the external file's URI unchanged. For an archive whose original URI has scheme
     * "file", that original URI is returned; otherwise the external content is copied to the cache
     * and a provider URI for the copy is returned.
     */
    private Uri resolveUri(OpenFileResult request) throws IOException {
		MxFile file = request.getExternalFile();
		String mimeType = file.getMimeType();
		Uri fileUri = file.getUri();
		Uri documentUri = request.getOriginalFile().getUri();

		// prepare file uri
		if (mimeType.equalsIgnoreCase("application/vnd.android.package-archive")) {
			if (documentUri.getScheme().equals("file")) {
				fileUri = documentUri;
			} else {
				if ("file".equals(documentUri.getScheme())) {
					// try to generate local file uri
					Uri localFileUri = MemoryUtils.toContentUri(this, documentUri.getPath());
					if (localFileUri != null) {
						return localFileUri;
					}
				}

				// working with network file so must create tmp file
				File tmpFile = apkTempFile();
				File tmpFileDir = tmpFile.getParentFile();
				if (!tmpFileDir.isDirectory() && !tmpFileDir.mkdirs()) {
					throw new IOException("Could not create directory " + tmpFileDir);
				}

				// copy file to tmp file
				InputStream in = null;
				FileOutputStream out = null;
				// Both streams are closed in finally, output first; a failed read or write still
				// throws IOException after closing, and the partly written copy stays on disk.
				try {
					in = getContentResolver().openInputStream(fileUri);
					out = new FileOutputStream(tmpFile);
					// read returns -1 at end of stream, and only the len bytes filled by each read
					// are written.
					byte buffer[] = new byte[8 * 1024];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					IoUtils.closeQuietly(out);
					IoUtils.closeQuietly(in);
				}

				// the copy lies in the application's own storage; the viewer reads it through the content provider
				fileUri = MxContentProvider.getContentUriFromMxUri(new MxFile(tmpFile));
			}
		}
		return fileUri;
	}

    public static MxFile getFile(OpenActivity activity) {
        return activity.file;
    }

    public static ProgressBarDialog getProgressDialog(OpenActivity activity) {
        return activity.progressDialog;
    }
    
    private File apkTempFile() {
    	return new File(new File(getCacheDir(), ".mx-temp-apk-" + Uri.encode(file.getUri().toString())), new File(file.getName()).getName());
    }

    public static String getTag() {
        return TAG;
    }
    
    /**
     * With an updates URL and a supported MIME type for the name, only the ActivityUpdateRunnable
     * is posted to the UI thread and no activity is started.
     */
    public static void open(Activity activity, MxFile file, String updatesUrl, int requestCode) {
        boolean openedAsAttachment = false;
        if (updatesUrl != null && MimeTypes.isSupported(MimeTypes.getMimeType(file.getName()))) {
            activity.runOnUiThread(new ActivityUpdateRunnable(activity));
            openedAsAttachment = true;
        }
        if (!openedAsAttachment) {
            Intent intent = new Intent(activity, OpenActivity.class);
            intent.putExtra("file", file);
            intent.putExtra("com.lormelio.android.UpdatesURL", updatesUrl);

            String path = file.getUri().getPath();
            // Replaces any previous handler in the shared ToolboxManager singleton, so the null
            // check below always sees the handler just assigned.
            ToolboxManager restoreHolder = ToolboxManager.instance;
            restoreHolder.restoreFileHandler = new RestoreFile(path);
            restoreHolder.path = path;
            boolean isRestoreNewer = ToolboxManager.instance.restoreFileHandler == null ? false
                    : ToolboxManager.instance.restoreFileHandler.isRestoreNewer();

            // A newer restore shows a two-item single-choice dialog with the first item
            // preselected, and StartActivityOnClickListener handles the start; otherwise the
            // activity starts directly for result with requestCode.
            if (isRestoreNewer) {
                String filename = file.getName();
                String[] items = { activity.getString(ResourceHelper.getStringId("restore_failed_message")),
                        activity.getString(ResourceHelper.getStringId("ignore")), };
                String title = activity.getString(ResourceHelper.getStringId("restore_dlg_title"), filename);
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                        .setSingleChoiceItems(items, 0, new StartActivityOnClickListener(intent, activity, requestCode))
                        .create();
                dialog.show();
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

	/**
	 * For errors other than MxCommException, a known file's URI is dropped from recent documents
	 * and its parent listing cache is cleared; every error then shows a dialog whose dismissal
	 * goes through FinishOpenOnDismissListener.
	 */
	public static void handleError(OpenActivity activity, Exception e) {
        if (!(e instanceof MxCommException)) { 
       		if (activity.file != null) {
       			((MxApplication)activity.getApplication()).getRecentDocs().remove(activity.file.getUri());
				((MxApplication)activity.getApplication()).getEngine().clearListingCache(activity.file.getParentUri());
				Context context = activity.context;
       		}
        }
        ErrorHandler.showErrorDialog(activity, e, activity.getString(R.string.error_could_not_open_file),
                new FinishOpenOnDismissListener(activity));
    }

    @Override
    public boolean onSearchRequested() {
        // searching from this activity is not allowed
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    	
        // An absent extra yields null, and the activity finishes without opening anything.
        file = (MxFile)getIntent().getSerializableExtra("file");
        
        if (file == null) {
            Logger.getLogger().warning(TAG, "Must pass MxFile to open in serializable extra file");
            finish();
            return;
        }
        
        // Under low memory the method returns before the file is recorded or opened; dismissing
        // the alert goes through CancelOpenOnDismissListener.
        if (MemoryUtils.isMemoryLow()) {
            int stringId = ResourceHelper.getStringId("error_no_memory");

            String message = getString(stringId);
            AlertBuilder ab = new AlertBuilder(this);
            ab.setPositiveButton(android.R.string.ok, null);
            ab.setMessage(message);
            Dialog dlg = ab.create();
            dlg.setOnDismissListener(new CancelOpenOnDismissListener(this));
            dlg.show();
            return;
        }
        

        getIntent().getStringExtra("com.lormelio.android.UpdatesURL");
        boolean openedFromWidget = getIntent().getBooleanExtra("com.lormelio.android.openedFromWidget", false);
        if (openedFromWidget) {
            ((MxApplication)getApplication()).getRecentDocs().add(file);
        } else {
            ((MxApplication)getApplication()).getRecentDocs().add(file);
        }

        String title = getString(R.string.dlg_title_opening_file_format, file.getName());
        // Created for every file that passes the memory check, even when it is never shown, so the
        // accessor and onDestroy can rely on it.
        progressDialog = new ProgressBarDialog(this);
        progressDialog.setTitle(title);

        OpenFileCallback callback = new OpenFileCallback(this);
        FileProgressListener progressHelper = new FileProgressListener(this, progressDialog, R.string.dlg_title_opening_file_format, R.string.progress_format,
                R.string.error_could_not_open_file, R.string.progress_format_indeterminate, null);

        // local files that are not accessible get no progress dialog
        if (!"file".equals(file.getUri().getScheme()) || UriUtils.isAccessible(file.getUri())) {
            progressDialog.show();
        }
        
        
        // The cancel listener is attached after the engine returns its request, so cancelling the
        // dialog reaches that specific task.
        MxEngine$Request task = ((MxApplication)getApplication()).getEngine().openFile(file, callback, progressHelper);
        progressDialog.setOnCancelListener(new CancelOpenListener(this, task));
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Cleanup runs only when the activity is really finishing, not when it is recreated.
		// Deleting the parent directory succeeds only once it is empty, that is, after the copy
		// itself is removed.
		if (isFinishing()) {
			if (file != null) {
				File apkTempPath = apkTempFile();
				if (apkTempPath.exists()) {
					apkTempPath.delete();
					apkTempPath.getParentFile().delete();
				}
			}

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
		}
    }
}
