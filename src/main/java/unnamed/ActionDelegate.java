/*
 * Menu action that binds the speech controller first to the page control's speech source and then
 * to the page control itself.
 */
package unnamed;

final class ActionDelegate extends ContextMenuItem {
    private EditorInputHandler editor;

    ActionDelegate(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        SpeechController.bind(editor.pageControl.getSpeechSource());
        SpeechController.bind(editor.pageControl);

    }
}
