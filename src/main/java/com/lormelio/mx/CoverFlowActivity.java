/*
 * Shows the children of the folder URI from the launching intent as a cover flow. onCreate reads
 * the saved sort order, builds the FileListModel and adapter, and starts an asynchronous children
 * request with itself as listener. The response fills the model; an error empties it and shows a
 * dialog that ends the activity with a result code, while cancellation just finishes.
 * childrenRequest is set while a request is pending and cleared in both callbacks, so onDestroy
 * cancels only a request still running, along with pending thumbnails.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.exceptions.MxServerException;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import unnamed.PreferenceUtils;

public class CoverFlowActivity extends Activity implements MxResponseListener{
    @SuppressWarnings("unused")
    private static final String TAG = FileListActivity.class.getSimpleName();

    private Uri uri;
    private FileListModel fileListModel;
    private CoverFlowAdapter adapter;
    private MxEngine$Request childrenRequest;
    
    protected MxEngine getEngine() {
        return ((MxApplication)getApplication()).getEngine();
    }
    
    @Override
    public void handleError(final Exception e){
        childrenRequest = null;
        if (e instanceof CancellationException) {
            finish();
        } else {
            Logger.getLogger().error(TAG, "Error requesting directory listing", e);

            // Setting an empty array leaves an empty cover flow behind the dialog.
            fileListModel.setFiles(new MxFile[0]);

            ErrorHandler.showErrorDialog(this, e, getString(R.string.error_folder_not_found),
                    new DialogInterface.OnDismissListener() {
                        public void onDismiss(final DialogInterface dialog) {
                            setResult(Activity.RESULT_CANCELED);
                            // Credential errors from the server replace RESULT_CANCELED with
                            // ECOM_SIGN_IN_ERROR, so the caller gets a distinct result code.
                            if(e instanceof MxServerException && ((MxServerException)e).isEcomCredentialsError()) {
                                setResult(ActivityResult.ECOM_SIGN_IN_ERROR);
                            }
                            finish();
                        }
                    });
        }
    }
    
    @Override
    public void handleResponse(Object response) {
        // Listener entry point; the response must be an MxFile array or the cast throws
        // ClassCastException.
        handleResponse((MxFile[]) response);
    }
    
    public void handleResponse(MxFile[] responseFiles) {
        childrenRequest = null;

        final ArrayList<MxFile> files = new ArrayList<MxFile>();
        // Add only files and directories into the list
        for (final MxFile file : responseFiles) {
            if (file.isDirectory() || true) {
                files.add(file);
            }
        }

        fileListModel.setFiles(files.toArray(new MxFile[files.size()]));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Get the requested folder
        final Intent intent = getIntent();
        uri = intent.getData();
        final SharedPreferences sharedPrefs =  PreferenceUtils.getMXPrefs(CoverFlowActivity.this);
        final String sortByStr = sharedPrefs.getString(SortFilesActivity.PREF_SORT_BY, FileListModel.SortBy.NAME.name());
        // valueOf throws IllegalArgumentException if the stored value is not a SortBy constant
        // name; with nothing stored, NAME is used.
        final FileListModel.SortBy sortBy = FileListModel.SortBy.valueOf(sortByStr);
        fileListModel = new FileListModel(FileListModel.MultiselectMode.MULTISELECT_NONE, sortBy);
        CoverFlowView coverFlow = new CoverFlowView(this);
        adapter = new CoverFlowAdapter(this, getEngine(), fileListModel);

        coverFlow.setAdapter(adapter);
        coverFlow.setSpacing(-15);
        coverFlow.setSelection(0, true);
        setContentView(coverFlow);
        childrenRequest = getEngine().requestChildren(uri, this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.cancelAllThumbnailRequests();
        if (childrenRequest != null) {
            childrenRequest.cancel();
        }
    }
    
    /**
     * Returns false without calling the base method, so no search starts from this screen.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
