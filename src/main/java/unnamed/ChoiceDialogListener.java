/*
 * Dialog click handler that runs the menu item at the tapped position and then dismisses the
 * dialog, so items must be in the order their titles were shown.
 */
package unnamed;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    private EditorInputHandler editor;
    private ContextMenuItem[] items;

    ChoiceDialogListener(EditorInputHandler editor, ContextMenuItem[] items) {
        this.editor = editor;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dlg, int position) {
        items[position].execute();
        dlg.dismiss();
    }
}
