/*
 * Opens several files at once. start passes them as an ArrayList extra with request code 4, and
 * onCreate adds each file to recent documents and issues one engine openFile request per file. All
 * requests share a single PickCallback, list and FileProgressListener tied to one progress dialog.
 * Cancelling that dialog forwards the cancel to a PickCancelListener for every request.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;
import java.util.Arrays;

import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.FinishPickOnDismissListener;
import unnamed.PickCallback;
import unnamed.PickCancelListener;



public class PickActivity extends Activity {
	private final static String TAG = PickActivity.class.getSimpleName();
	
    public static String getTag() {
		return TAG;
	}

	private MxFile files[];
    
    public static void start(Activity activity, MxFile[] files) {
        Intent intent = new Intent(activity, PickActivity.class);
        // The array is wrapped in an ArrayList, which is Serializable, so onCreate can read it
        // back with getSerializableExtra.
        intent.putExtra("files", new ArrayList<MxFile>(Arrays.asList(files)));

        activity.startActivityForResult(intent, 4);
    }
    
    public static void handleError(PickActivity activity, Exception e) {
        ErrorHandler.showErrorDialog(activity, e, activity.getString(R.string.error_could_not_open_file), 
                new FinishPickOnDismissListener(activity));
    }

    public static MxFile[] getFiles(PickActivity activity) {
        return activity.files;
    }

    @Override
    public boolean onSearchRequested() {
        // searching from this activity is not allowed
        return false;
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        this.files = null;
        
        @SuppressWarnings("unchecked")
        ArrayList<MxFile> files = (ArrayList<MxFile>)getIntent().getSerializableExtra("files");
        
        // Null or empty input finishes the activity before any file is recorded or opened.
        if (files == null || files.size() == 0) {
            Logger.getLogger().warning(TAG, "Must pass non-empty ArrayList<MxFile> in serializable extra files");
            finish();
            return;
        } else {
            this.files = new MxFile[files.size()];
            this.files = files.toArray(this.files);
        }
        
        for (MxFile file : this.files) {
            ((MxApplication)getApplication()).getRecentDocs().add(file);
        }
        
        String title = getString(R.string.dlg_title_opening_files);
        ProgressBarDialog progressDialog = new ProgressBarDialog(this);
        progressDialog.setTitle(title);

        // A single list is given to the callback and reused for every file's request.
        ArrayList mxFiles = new ArrayList();        
        PickCallback callback = new PickCallback(this, mxFiles, progressDialog);
        FileProgressListener progressHelper = new FileProgressListener(this, progressDialog, R.string.dlg_title_opening_file_format, R.string.progress_format,
                R.string.error_could_not_open_file, R.string.progress_format_indeterminate, null);

        progressDialog.show();
        
        final ArrayList<PickCancelListener> cancelListeners = new ArrayList<PickCancelListener>();
        // For example, three files start three requests and keep three cancel listeners.
        for (MxFile file : this.files) {
            MxEngine$Request task = ((MxApplication)getApplication()).getEngine().openFile(file, callback, progressHelper);

            cancelListeners.add(new PickCancelListener(this, task));
        }
        // The dialog holds only one cancel listener, so this one passes the cancel on to every
        // request in turn.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                for (PickCancelListener listener : cancelListeners) {
                    listener.onCancel(dialog);
                }
            }
        });
    }
}
