/*
 * Menu action that first commits the editor's pending edit, then asks the undo manager to undo.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

final class SaveAction extends ContextMenuItem {
    private EditorInputHandler editor;

    SaveAction(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        editor.commitPendingEdit();
        Quickword.getUndoManager().undo();
    }
}
