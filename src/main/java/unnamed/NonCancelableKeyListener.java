/*
 * Reports every key as handled by returning true. Keys such as back therefore never reach the
 * dialog's default handling, and the dialog cannot be cancelled from the keyboard.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NonCancelableKeyListener implements DialogInterface.OnKeyListener {
    private NonCancelableProgressDialog dialog;

    NonCancelableKeyListener(NonCancelableProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
