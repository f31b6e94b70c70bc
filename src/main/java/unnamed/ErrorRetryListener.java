/*
 * When the folder-not-found dialog goes away by any means, the file manager's static reloadFolder
 * runs for the activity given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * Closing the "folder not found" message loads the storage list again.
 */
public final class ErrorRetryListener implements DialogInterface.OnDismissListener {
    private final FileManagerActivity activity;

    public ErrorRetryListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FileManagerActivity.reloadFolder(activity);
    }
}
