/*
 * Runs the long-press menu's Paste on the editor, with the page control's inputEdit flag raised
 * only while the paste runs.
 */
package unnamed;

/**
 * The long-press menu's Paste: puts the clipboard's text in at the editor's cursor.
 */
final class PasteItem extends ContextMenuItem {
    private EditorInputHandler editor;

    PasteItem(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        // The finally lowers inputEdit even when the paste throws, so the flag never stays raised
        // after this call.
        editor.pageControl.inputEdit = true;
        try {
            editor.pasteFromClipboard();
        } finally {
            editor.pageControl.inputEdit = false;
        }
    }
}
