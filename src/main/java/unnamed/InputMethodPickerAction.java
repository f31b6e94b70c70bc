/*
 * Menu action that gets the InputMethodManager from the page control's context and opens the
 * system keyboard picker; if that lookup returns null, nothing happens.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class InputMethodPickerAction extends ContextMenuItem
{
    private EditorInputHandler editor;

    InputMethodPickerAction(EditorInputHandler editor, String title)
    {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) editor.pageControl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
        }
    }
}
