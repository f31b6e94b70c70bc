/*
 * Menu action whose one effect, when chosen, is to stop speech through SpeechController.stop.
 */
package unnamed;

final class ClearActionAlt extends ContextMenuItem {
    private EditorInputHandler editor;

    ClearActionAlt(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        SpeechController.stop();
    }
}
