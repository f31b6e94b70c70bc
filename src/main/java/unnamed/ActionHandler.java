/*
 * Static helper that asks the platform to show its input method picker from any context.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The editors' "menu_picker" command: opens the system's input method picker, as the text
 * editor's context menu does.
 */
public final class ActionHandler {
    private ActionHandler() {
    }

    public static void showPicker(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null when the service is missing, and the picker is then
        // skipped without error.
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
        }
    }
}
