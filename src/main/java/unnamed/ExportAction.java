/*
 * Menu action that first commits the editor's pending edit, then asks the undo manager to redo.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

final class ExportAction extends ContextMenuItem {
    private EditorInputHandler editor;

    ExportAction(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        editor.commitPendingEdit();
        Quickword.getUndoManager().redo();
    }
}
