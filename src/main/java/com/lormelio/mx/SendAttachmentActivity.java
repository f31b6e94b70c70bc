/*
 * Takes the files handed in through the "files" extra, or one content Uri in the intent data, and
 * offers them to another app through a send intent, then finishes when that app returns.
 * sendAttachments drops folders and starts this activity. onCreate builds the files array and
 * either sends a single directly shareable file at once or calls prepareAndSend. prepareAndSend
 * gives the engine the files that cannot be shared directly to copy into a cleared attachment
 * folder under a progress dialog, and passes the directly shareable ones to the copy listener. The
 * static sendSingleFileFrom, sendMultipleFilesFrom and reportSendError let other classes reach the
 * private send and error methods.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.RecoverableError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AttachmentCopyListener;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.LocalFileSystem;
import unnamed.CopyCancelListener;
import unnamed.ErrorDialogCloseListener;



import unnamed.StorageUtils;

public class SendAttachmentActivity extends Activity implements FileProgressListener$ErrorHandlerInterface {
    
    private static final String TAG = SendAttachmentActivity.class.getSimpleName();
    
    /**
     * Holds what onCreate read from the intent; it is null until then and has at least one entry
     * after onCreate returns normally.
     */
    private MxFile[] files;
    
    /**
     * The leading slash is needed because this name is appended straight to the storage root path
     * string.
     */
    private final String attachmentFolderName = "/attachmentFolder";
    
    public static String getTag() {
        return TAG;
    }
    
    private void showNotConfiguredToast() {
        Toast.makeText(this, ResourceHelper.getStringId("mail_account_is_not_configured"), Toast.LENGTH_LONG).show();
    }
    
    /**
     * Works on a copy of the array, so the caller's array is left unchanged. If only folders
     * remain, nothing is started and only a debug line is logged. The result comes back to the
     * caller's onActivityResult with request code 39.
     */
    public static void sendAttachments(Activity caller, MxFile[] files) {
        ArrayList<MxFile> filesArray = new ArrayList<MxFile>(Arrays.asList(files));
        // The loop walks backwards so that removing an element does not shift the ones still to be
        // checked.
        for (int i = filesArray.size() - 1; i >= 0; i--) {
            MxFile file = filesArray.get(i);
            if (file.isFolder()) {
                filesArray.remove(file);
            }
        }
        if (!filesArray.isEmpty()) {
            Intent intent = new Intent(caller, SendAttachmentActivity.class);
            intent.setType("application/octet-stream");
            intent.putExtra("files", filesArray);
            caller.startActivityForResult(intent, 39);
        } else {
            Logger.getLogger().debug("Nothing to send. Has only folders in the mail file array");
        }
    }
    
    
    /**
     * These static wrappers let outside classes, such as the copy listeners, call the private send
     * and error methods on a given activity.
     */
    public static void sendSingleFileFrom(SendAttachmentActivity caller, MxFile intentFile, String mimeType) {
        caller.sendSingleFileIntent(intentFile, mimeType);
    }
    
    public static void reportSendError(SendAttachmentActivity caller, Exception ex) {
        caller.showSendError(ex);
    }
    
    public static void sendMultipleFilesFrom(SendAttachmentActivity caller, ArrayList<Uri> uris) {
        caller.sendMultipleFilesIntent(uris);
    }
    
    /**
     * The read-permission flag lets the receiving app open the content Uri. If no app handles
     * ACTION_SEND, a toast is shown and the activity finishes. Otherwise RESULT_OK is set as soon
     * as the chooser starts, and onActivityResult later finishes the activity.
     */
    private void sendSingleFileIntent(MxFile intentFile, String mimeType) {
        boolean success = true;
        // The receiving app gets the file under the file manager's content Uri rather than a raw
        // path (the media store takes no documents).
        Uri uri = MxContentProvider.getContentUriFromMxUri(intentFile);
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(mimeType);
        
        try {
            this.startActivityForResult(intent, 555);
        } catch (ActivityNotFoundException ex) {
            success = false;
            showNotConfiguredToast();
            this.finish();
        }
        
        if (success) {
            this.setResult(RESULT_OK);
        }
    }
    
     /**
      * The close listener is built with this activity, so closing the dialog can act on it.
      */
     private void showSendError(Exception ex) {
        ErrorHandler.showErrorDialog(this, ex,
                this.getString(ResourceHelper.getStringId("tbl_could_not_send_file")), new ErrorDialogCloseListener(this));
    }
    
    /**
     * Does the same as sendSingleFileIntent for several Uris, but with a generic binary MIME type
     * because the files can be of mixed types.
     */
    private void sendMultipleFilesIntent(ArrayList<Uri> uris) {
        boolean success = true;
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, 555);
        } catch (ActivityNotFoundException e) {
            success = false;
            showNotConfiguredToast();
            finish();
        }
        
        if (success) {
            setResult(RESULT_OK);
        }
    }
    
    /**
     * The folder is emptied before each send, so it holds only the copies made for this request.
     */
    private void prepareAndSend(MxFile[] files){
        StorageUtils.init(this, "qo", false);
        
        final File attachmentFolder = new File(StorageUtils.getRootPath()
                + attachmentFolderName);
        if(attachmentFolder.exists()){
            for (File file : attachmentFolder.listFiles()){
                file.delete();
            }
        } else {
            attachmentFolder.mkdirs();
        }
        
        int messageId = ResourceHelper.getStringId("tbl_preparing_file_to_send");
        final ProgressBarDialog progressDialog = new ProgressBarDialog (this);       
        progressDialog.setTitle(getString(ResourceHelper.getStringId("tbl_preparing_files")));

        // Splits the files into those that can be shared straight from their content Uri and those
        // that must be copied first.
        final ArrayList<MxFile> copyToFirePortFiles =  new ArrayList<MxFile>();
        final ArrayList<MxFile> tempFiles = new ArrayList<MxFile>();
        for (MxFile file : files){
            if (LocalFileSystem.isDirectlyShareable(file.getFile())) {
                copyToFirePortFiles.add(file);
            } else {
                tempFiles.add(file);
            }
        }
        
        // The listener is given the directly shareable files and the target folder, so both groups
        // can be sent together after the copy.
        final AttachmentCopyListener copyListener =
            new AttachmentCopyListener(this, progressDialog,
            attachmentFolder, copyToFirePortFiles);
        
        // When any file needs copying, the dialog is shown and the engine's copy runs with
        // progress reporting. When none does, the Uris are sent at once; an empty input array
        // sends an empty list.
        if (tempFiles.size() > 0) {
            int progressTextId = ResourceHelper.getStringId("progress_format");
            int errorMessageId = ResourceHelper.getStringId("error_paste_could_not_paste");
            MxFile[] filesToprepare = tempFiles.toArray(new MxFile[0]);
            Uri dest = Uri.fromFile(attachmentFolder);
            
            FileProgressListener progressHelper =
                new FileProgressListener(this, progressDialog, messageId, progressTextId, errorMessageId, this);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            MxEngine$Request task =
                ((MxApplication) getApplication()).getEngine()
                    .copyTo(
                        filesToprepare,
                        dest, null, false, copyListener, progressHelper);
            
            // The cancel listener is attached after the copy starts because it needs the returned
            // request.
            progressDialog.setOnCancelListener(new CopyCancelListener(this, task));
        } else {
            ArrayList<Uri> docUris = new ArrayList<Uri>();
            for (MxFile file : copyToFirePortFiles){
                docUris.add(MxContentProvider.getContentUriFromMxUri(file));
            }
            
            sendMultipleFilesIntent(docUris);
        }
    }
    
    @Override
    public final void onSignalError(RecoverableError e){
        showSendError(e.exception);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.finish(); 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.files = null; 
        Intent intent = getIntent();
        @SuppressWarnings("unchecked")
        List<MxFile> filesList = (List<MxFile>) intent.getSerializableExtra("files");
        if (filesList == null || filesList.isEmpty()) {
            // If resolving fails, the error is logged and the original intent Uri is used
            // unchanged.
            Uri intentUri = intent.getData();
            Uri contentUri = intentUri;
            try {
                contentUri = MxContentProvider.resolveContentUri(intentUri);
            } catch (IllegalArgumentException e) {
                Logger.getLogger().error(TAG, "Can't paste content Uri " + intentUri);
            }

            if (contentUri != null) {
                String mimeType = intent.getType();
                // When the intent carries no type, the MIME type is taken from the data Uri's
                // MIME-TYPE query parameter.
                if (mimeType == null) {
                    mimeType = intentUri.getQueryParameter("MIME-TYPE");
                }
                String sourceUri = intent.getStringExtra("com.lormelio.android.SourceUri");
                MxFile file = new MxFile(sourceUri, mimeType, contentUri);
                
                this.files = new MxFile[1];
                this.files[0] = file; 
            } else {
                throw new IllegalArgumentException("Must pass content Uri or non-empty ArrayList<MxFile> in serializable extrafiles");
            }
        } else {
            this.files = filesList.toArray(new MxFile[filesList.size()]);
        }
        // A recreated activity has already started the send and only waits for its result.
        if (savedInstanceState != null) {
            return;
        }
        // Only a single directly shareable file skips preparation and uses its own MIME type.
        // Several files, or one that needs copying, go through prepareAndSend.
        if (this.files.length == 1) {
            MxFile filetoSend = this.files[0];
            if (LocalFileSystem.isDirectlyShareable(filetoSend.getFile())) {
                sendSingleFileIntent(filetoSend, filetoSend.getMimeType());
            } else {
                prepareAndSend(files);
            }
        } else {
            prepareAndSend(files);
        }
    }
    
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
