/*
 * Handles the OK button of the print error dialog by clearing the file list's selection, so that a
 * new choice can be made.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * OK on the print error (several files, or a folder, chosen): the selection is cleared for a new
 * choice.
 */
public final class PrintErrorClickListener implements DialogInterface.OnClickListener {

    private final FileListActivity activity;

    public PrintErrorClickListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the button pressed are ignored: every click clears the selection.
        activity.resetSelection();
    }
}
