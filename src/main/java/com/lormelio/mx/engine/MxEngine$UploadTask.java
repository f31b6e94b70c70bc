/*
 * Turns a list of files into one pair of two strings per file, in input order, on a worker thread.
 * Local files, archive entries included, are uploaded with FilesUploadRequest and the server's
 * pair is kept. Files on remote accounts are not uploaded but referenced by the account access
 * string and the file id. The first bad reply or unknown account aborts the whole task with
 * MxCommException.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.content.Context;

import com.lormelio.mx.ProgressBarDialog;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.AccountManager;
import com.lormelio.mx.engine.remote.FilesUploadRequest;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.UnreadableZipException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

class MxEngine$UploadTask implements Callable<ArrayList> {
    private MxEngine engine;
    
    private MxFile[] files;
    private Context context;
    private AccountManager accountManager;
    private ProgressBarDialog stopDialog;

    MxEngine$UploadTask(MxEngine engine, MxFile[] files, Context context, AccountManager accountManager, ProgressBarDialog stopDialog) {
        this.engine = engine;
        this.files = files;
        this.context = context;
        this.accountManager = accountManager;
        this.stopDialog = stopDialog;
    }

    public ArrayList call() throws FileNotFoundException, MxCommException, UnreadableZipException, java.io.FileNotFoundException {
        ArrayList encodedInfo = new ArrayList();
        for (MxFile file : files) {
            if (!engine.isRemoteFs(file.getUri())) {
                InputStream inputStream = null;
                // Archive entries are opened through ArchiveUtils and other files through the
                // content resolver, which can throw java.io.FileNotFoundException.
                if (ArchiveUtils.isArchiveEntry(file.getUri())) {
                    inputStream = ArchiveUtils.openArchiveEntry(file.getUri());
                } else {
                    inputStream = context.getContentResolver().openInputStream(file.getUri());
                }
                String[] fileDescrPair = (String[]) new FilesUploadRequest(context, file.getInfo(), inputStream, null).call();

                // Any reply other than exactly two strings is treated as a failed upload.
                if (fileDescrPair.length == 2) {
                    encodedInfo.add(fileDescrPair);
                } else {
                    Logger.getLogger().error("Bad fileDescrPair length " + fileDescrPair.length);
                    throw new MxCommException("Bad fileDescrPair length " + fileDescrPair.length);
                }

            } else {
                Account account = accountManager.getAccountByFileUri(file.getUri());
                if (account != null) {
                    encodedInfo.add(new String[] { account.getAccountAccess(), file.getId() });
                } else {
                    Logger.getLogger().error("Bad Account for URI " + file.getUri());
                    // Only this failure path dismisses the dialog before throwing.
                    stopDialog.dismiss();
                    throw new MxCommException("Bad Account for URI " + file.getUri());
                }
            }
        }
        return encodedInfo;
    }
}
