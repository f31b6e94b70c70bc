/*
 * Consumes the four D-pad keys and posts a message to the toolbar's handler, which focuses the
 * first focusable item after the current event; other keys are left unhandled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class ToolbarKeyListener implements View.OnKeyListener {
    private PopupToolbar owner;

    ToolbarKeyListener(PopupToolbar owner) {
        this.owner = owner;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            owner.handler.sendEmptyMessage(0);

            return true;
        }

        return false;
    }
}
