/*
 * Key listener that returns true for every key, so the dialog's own key handling, including the
 * back key, never runs.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockKeyListener implements DialogInterface.OnKeyListener {

    private PasswordDialog owner;

    BlockKeyListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // consume all keys
        return true;
    }
}
