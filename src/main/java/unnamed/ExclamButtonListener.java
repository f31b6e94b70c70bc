/*
 * Keypad exclamation button: inserts "!" at the formula bar's cursor through
 * FormulaKeypad.insertText.
 */
package unnamed;

import android.view.View;

final class ExclamButtonListener implements View.OnClickListener {
    private FormulaKeypad owner;

    ExclamButtonListener(FormulaKeypad keypad) {
        this.owner = keypad;
    }

    @Override
    public final void onClick(View v) {
        this.owner.insertText("!");
    }
}
