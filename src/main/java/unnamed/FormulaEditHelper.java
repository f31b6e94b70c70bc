/*
 * Holds the formula bar's field between the start of a tap and its end, so the keyboard can still
 * be hidden when nothing has the focus.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * The formula typed in the formula bar while the grid takes taps: prepare() names the bar's field
 * (for the workbook the formula is computed in) as a tap on a cell begins; finish() ends the
 * typing when the tap enters what was typed instead (the soft keyboard goes from the screen).
 */
public final class FormulaEditHelper {
    /**
     * Static and shared: it is set by prepare and cleared by finish.
     */
    private static EditText field;

    private FormulaEditHelper() {
    }

    public static void prepare(EditText formulaField, SheetCollection formulaWorkbook) {
        field = formulaField;
    }

    public static void finish(Activity activity) {
        View focused = activity.getCurrentFocus();
        // The focused view is preferred. The prepared field is used only when the activity has no
        // focus.
        View target = focused != null ? focused : field;
        if (target != null) {
            InputMethodHelper.hideKeyboard(target);
        }
        // Cleared, so a later finish without prepare hides the keyboard only from a focused view.
        field = null;
    }
}
