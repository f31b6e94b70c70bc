/*
 * Decides whether a cell's text may be applied. Text that does not start with "=" passes at once.
 * A formula passes only if FormulaParser parses it without throwing SyntaxError, whose message is
 * kept as the error. showError puts up the dialog that reports a failed check.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.qo.android.base.ResourceHelper;

/**
 * Checks the text typed into a cell before it is applied: a formula ("=...") must parse, with
 * functions the engine knows, the right number of arguments and closed parentheses and quotes;
 * any other text passes. A formula that does not pass is told with the screen's message
 * (incorrect_fn_name).
 */
public final class FormulaValidator {
    public final boolean valid;
    /** What the parser found wrong, or null. */
    public final String error;
    /** What runs once the message about a wrong formula is closed (the editor takes it back). */
    public static Runnable callback;

    private FormulaValidator(boolean valid, String error) {
        this.valid = valid;
        this.error = error;
    }

    /** Checks a cell's text; the context is the workbook the formula would be computed in. */
    public static FormulaValidator validate(String text, FormulaParser.CellSource context) {
        // Null, empty and plain text such as "12" pass with no error.
        if (text == null || !text.startsWith("=")) {
            return new FormulaValidator(true, null);
        }
        try {
            // The parse result is dropped, because only whether SyntaxError is thrown counts. Any
            // other exception reaches the caller.
            new FormulaParser(null).parse(text);
            return new FormulaValidator(true, null);
        } catch (FormulaParser.SyntaxError e) {
            return new FormulaValidator(false, e.getMessage());
        }
    }

    /** Tells that the formula typed is not correct. */
    public static void showError(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(ResourceHelper.getStringId("incorrect_fn_name"))
                .setPositiveButton(android.R.string.ok, null).create().show();
    }
}
