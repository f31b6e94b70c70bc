/*
 * Pastes the clipboard's files into a destination URI. start launches the activity with request
 * code 10, passing the destination as a string and any restrictions as extras. onCreate hands the
 * files, the clipboard's cutting state and the restrictions to the engine's copyTo, with a
 * progress dialog whose cancel goes to PasteTaskCancelListener. Recoverable errors arrive at
 * onSignalError, which picks a dialog by exception type; each dialog's buttons and cancel pass the
 * RecoverableError to a listener that decides how the paste continues.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.RecoverableError;
import com.lormelio.mx.exceptions.CopyDueRestrictionException;
import com.lormelio.mx.exceptions.CopyDueServerErrorException;
import com.lormelio.mx.exceptions.CopyDueSizeRestrictionException;

import java.io.Serializable;

import unnamed.CancelPasteOnDismissListener;
import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.PasteCallback;

import unnamed.PasteErrorCallback;
import unnamed.PasteErrorCancelClickListener;
import unnamed.PasteErrorCancelListener;
import unnamed.PasteErrorIgnoreClickListener;
import unnamed.PasteErrorOnCancelListener;
import unnamed.PasteErrorRetryClickListener;
import unnamed.PasteTaskCancelListener;


import unnamed.RecoverableErrorRetryListener;

public class PasteActivity extends Activity implements FileProgressListener$ErrorHandlerInterface {
    private final static String TAG = PasteActivity.class.getSimpleName();
    
    public static String getTag() {
		return TAG;
	}

	private MxFile files[];
    private Uri destination;
    private String[] restrictions;
    
    public static void start(Activity activity, Uri destination, String[] restrictions) {
        Intent intent = new Intent(activity, PasteActivity.class);
        // The URI travels as a String and onCreate parses it back with Uri.parse. Null
        // restrictions add no extra, so onCreate reads them back as null.
        intent.putExtra("destination", destination.toString());
        
        if (restrictions != null) {
            intent.putExtra("com.lormelio.android.Restrictions", restrictions);
        }

        activity.startActivityForResult(intent, 10);
    }
    
    /**
     * Handles null and only dismisses a dialog that is showing, so callers need no checks of their
     * own.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    public static void showError(PasteActivity activity, Exception error, String progressFormat) {
        ErrorHandler.showErrorDialog(activity, error, progressFormat, new CancelPasteOnDismissListener(activity));
    }
    
    @Override
    public final void onSignalError(RecoverableError error) {
        Exception cause = error.exception;
        
        // Server errors show the user message and the exception message, formatted into one string
        // in that order.
        if (cause instanceof CopyDueServerErrorException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_title_generic_error);
            
            // Notify user that we failed to copy file due to server error dialog 
            String detailedCause = ((CopyDueServerErrorException)cause).getUserMessage();
            String message = ((CopyDueServerErrorException)cause).getMessage();
            
            builder.setMessage(String.format(getString(R.string.error_can_not_copy_due_server_error), detailedCause, message));
            builder.setPositiveButton(R.string.button_skip, new RecoverableErrorRetryListener(this, error));
            builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"), new PasteErrorCancelClickListener(this,  error));
            builder.setOnCancelListener(new PasteErrorCancelListener(this, error));
            builder.show();
        } else if ((cause instanceof CopyDueRestrictionException) || (cause instanceof CopyDueSizeRestrictionException)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_title_generic_error);
            
            String message;
            // The clipboard's cutting state picks move or copy wording. For example, a cut that
            // hits a size restriction uses error_can_not_move_due_size_restriction_format with the
            // file name.
            boolean isMove = ((MxApplication)getApplication()).getClipboard().isCutting();
            
            if (cause instanceof CopyDueRestrictionException) {
                int stringId = isMove ? R.string.error_can_not_move_due_restriction_format : R.string.error_can_not_copy_due_restriction_format;
    
                message = String.format(getString(stringId), ((CopyDueRestrictionException)cause).getFileName());
            } else {
                int stringId = isMove ? R.string.error_can_not_move_due_size_restriction_format : R.string.error_can_not_copy_due_size_restriction_format;
                
                message = String.format(getString(stringId), ((CopyDueSizeRestrictionException)cause).getFileName());
            }
            
            builder.setMessage(message);
            builder.setPositiveButton(R.string.button_skip, new PasteErrorRetryClickListener(this, error));
            builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"), new PasteErrorIgnoreClickListener(this, error));
            builder.setOnCancelListener(new PasteErrorOnCancelListener(this, error));
    
            builder.show();
        } else {
            // Any other cause gets the generic recoverable dialog; the boolean tells it whether
            // more than one file is being pasted.
            ErrorHandler.showRecoverableErrorDialog(this, cause, getString(R.string.progress_format), files.length > 1, new PasteErrorCallback(this,  error));
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destination = null;
        
        // A missing destination extra sets RESULT_CANCELED and calls finish(). The restrictions
        // extra is read only when a destination is present.
        String scheme = getIntent().getStringExtra("destination");
        if (scheme == null) {
            Logger.getLogger().warning(TAG, "Must pass destination URI in String extra destination");
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            Serializable restrictions = getIntent().getSerializableExtra("com.lormelio.android.Restrictions");
            if (restrictions != null) {
                this.restrictions = (String[])restrictions;
            }
            destination = Uri.parse(scheme);
        }
        
        // files to move
        Clipboard clipboard = ((MxApplication)getApplication()).getClipboard();
        // files holds the clipboard's contents at this moment; its length later selects the
        // multi-file form of the error dialog.
        files = clipboard.getFiles();
        clipboard.getSourceFolder();
        
        // clipboard move / copy
        clipboard = ((MxApplication)getApplication()).getClipboard();
        clipboard.getSourceFolder();
        // The same string id is formatted here with an empty file name for the dialog title, and
        // is also passed to FileProgressListener as its format.
        int moveModeStringID = clipboard.isCutting()? R.string.dlg_moving_file_format : R.string.dlg_copying_file_format; 
        
        String moveModeString = getString(moveModeStringID);

        String title = String.format(moveModeString, "");
        
        ProgressBarDialog progressDialog = new ProgressBarDialog(this);
        progressDialog.setTitle(title);
        
        PasteCallback callback = new PasteCallback(this, progressDialog, clipboard);
        // Passing this as the last argument gives FileProgressListener the ErrorHandlerInterface
        // that declares onSignalError; OpenActivity and PickActivity pass null there.
        FileProgressListener progressHelper = new FileProgressListener(this, progressDialog, moveModeStringID, R.string.progress_format,
        R.string.error_paste_could_not_paste, R.string.progress_format_indeterminate, this);
        
        progressDialog.show();
        
        // Seeds the dialog with the first file's name before the engine reports progress, calling
        // init with -1 and update with 0. An empty clipboard skips this step but still calls
        // copyTo.
        if (files.length > 0) {
            progressHelper.init(-1L);
            progressHelper.update(files[0].getName(), 0L);
        }
        
        // Passes the clipboard's cutting state along with the files, the destination and the
        // restrictions, which are null when none were given.
        MxEngine$Request task = ((MxApplication)getApplication()).getEngine().copyTo(files, destination,  restrictions, clipboard.isCutting(), callback, progressHelper);
        // The cancel listener is attached only after copyTo returns, because it needs the request.
        progressDialog.setOnCancelListener(new PasteTaskCancelListener(this, task));
    }
    
    @Override
    public boolean onSearchRequested() {
        // searching from this activity is not allowed
        return false;
    }
}
