/*
 * Removes the chosen documents from the recent list after the user confirms.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * Confirmed removal of documents from the recent documents: they leave the list, which is shown
 * again.
 */
public final class DeleteSuccessCallback implements DialogInterface.OnClickListener {
    private final FileManagerActivity activity;
    private final MxFile[] files;

    public DeleteSuccessCallback(FileManagerActivity activity, MxFile[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All the given files are removed in one call.
        activity.getRecentFiles().remove(files);
        // Resetting the selected info to the current folder's info shows the list again, with no
        // removed entry still selected.
        FileManagerActivity.setSelectedInfo(activity, FileManagerActivity.getCurrentInfo(activity));
    }
}
