/*
 * Handles the keypad's backspace button by sending a delete key press to the formula bar's edit
 * view, so the bar deletes at its own cursor.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceButtonListener implements View.OnClickListener {
    private FormulaKeypad owner;

    BackspaceButtonListener(FormulaKeypad keypad) {
        this.owner = keypad;
    }

    @Override
    public final void onClick(View v) {
        StringBuilder botSb = new StringBuilder(this.owner.target.getText());
        // An empty bar gets no key event at all.
        if (botSb.length() > 0)
            this.owner.target.getBarView().onKeyDown(
                    KeyEvent.KEYCODE_DEL,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
