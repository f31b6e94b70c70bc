/*
 * Forwards a dialog button press to ErrorActions.onCancel; ErrorDialogs.showError attaches it as
 * the negative button.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
    private ErrorActions listener;


    CancelClickListener2(ErrorActions list) {
        listener = list;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
    }
}
