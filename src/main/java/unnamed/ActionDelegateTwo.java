package unnamed;

/**
 * Menu item that refreshes the page root and then the pages.
 */
final class ActionDelegateTwo extends ContextMenuItem {
    private EditorInputHandler editor;

    ActionDelegateTwo(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        ToolbarActions2.refreshRoot(editor.pageControl.getPageRoot());
        ToolbarActions2.refreshPages(editor.pageControl);
    }
}
