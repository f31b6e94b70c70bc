/*
 * Handles the negative answer to removing documents from the recent list.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * The removal from the recent documents was declined: nothing is removed, and the commands follow the selection again.
 */
public final class DeleteFailureCallback implements DialogInterface.OnClickListener {
    private final FileManagerActivity activity;

    public DeleteFailureCallback(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only onFolderEmpty is called; the recent list is left untouched.
        activity.onFolderEmpty();
    }
}
