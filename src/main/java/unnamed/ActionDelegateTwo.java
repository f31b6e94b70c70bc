/*
 * Menu action that binds the speech controller to the page control's speech source, then to the
 * page control itself, in that order.
 */
package unnamed;

final class ActionDelegateTwo extends ContextMenuItem {
    private EditorInputHandler editor;

    ActionDelegateTwo(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        SpeechController.bind(editor.pageControl.getSpeechSource());
        SpeechController.bind(editor.pageControl);
    }
}
