/*
 * Runs when the removal dialog is cancelled, handing control back to the file manager through
 * onFolderEmpty.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * The removal dialog was closed without an answer: nothing is removed, and the commands follow the selection again.
 */
public final class DeleteCancelCallback implements DialogInterface.OnCancelListener {
    private final FileManagerActivity activity;

    public DeleteCancelCallback(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Nothing is removed on this path; the activity's own method does the rest.
        activity.onFolderEmpty();
    }
}
