/*
 * Menu action that opens the encoding dialog for its editor, doing the same as ActionDelegateAlt.
 */
package unnamed;

final class ActionDelegateThree extends ContextMenuItem {
    private EditorInputHandler editor;

    ActionDelegateThree(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        EditorInputHandler.showEncodingDialog(editor);
    }
}
