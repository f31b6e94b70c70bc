/*
 * Forwards the positive button to ErrorActions.onOverwrite; showError uses it only for a
 * FileAlreadyExistsException.
 */
package unnamed;

import android.content.DialogInterface;

final class OverwriteClickListener implements DialogInterface.OnClickListener {
    private ErrorActions listener;


    OverwriteClickListener(ErrorActions list) {
        listener = list;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onOverwrite();
    }

}
