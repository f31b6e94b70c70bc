/*
 * Runs the follow-up left in FormulaValidator.callback once the wrong-formula message closes, and
 * clears it.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * When the message about a wrong formula closes, what FormulaValidator.callback holds runs once.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        Runnable callback = FormulaValidator.callback;
        // The field is cleared before the callback runs. A callback that sets a new one for the
        // next dismiss is therefore not wiped, and each one set runs at most once.
        FormulaValidator.callback = null;
        if (callback != null) {
            callback.run();
        }
    }
}
