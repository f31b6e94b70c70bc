package unnamed;

/**
 * Menu item that refreshes the page root first, then all pages.
 */
final class ActionDelegate extends ContextMenuItem {
    private EditorInputHandler editor;

    ActionDelegate(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        ToolbarActions2.refreshRoot(editor.pageControl.getPageRoot());
        ToolbarActions2.refreshPages(editor.pageControl);

    }
}
