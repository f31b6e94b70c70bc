/*
 * Keypad minus button: inserts "-" at the formula bar's cursor through FormulaKeypad.insertText.
 */
package unnamed;

import android.view.View;

final class MinusButtonListener implements View.OnClickListener {
    private FormulaKeypad owner;

    MinusButtonListener(FormulaKeypad keypad) {
        this.owner = keypad;
    }

    @Override
    public final void onClick(View v) {
        this.owner.insertText("-");
    }
}
