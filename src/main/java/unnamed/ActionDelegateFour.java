/*
 * Menu action that clears the current selection of the editor it was built with.
 */
package unnamed;

final class ActionDelegateFour extends ContextMenuItem {
    private EditorInputHandler editor;

    ActionDelegateFour(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        editor.clearSelection();
    }
}
