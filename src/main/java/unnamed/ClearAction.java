/*
 * Menu action whose one effect, when chosen, is to stop speech through SpeechController.stop.
 */
package unnamed;

final class ClearAction extends ContextMenuItem {
    private EditorInputHandler editor;

    ClearAction(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        SpeechController.stop();
    }
}
