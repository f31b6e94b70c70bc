/*
 * Forwards a dialog cancel, such as the back key, to ErrorActions.onCancel, the same call the
 * cancel button makes.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private ErrorActions listener;


    CancelListener(ErrorActions list) {
        listener = list;
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        listener.onCancel();
    }
}
