/*
 * Menu action that toggles the page control's mode controller, but only while the layout model
 * reports itself not visible; otherwise it does nothing.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

final class KeyboardToggleAction extends ContextMenuItem {
    private EditorInputHandler editor;

    KeyboardToggleAction(EditorInputHandler editor, String title) {
        super(title);
        this.editor = editor;
    }

    @Override
    public final void execute() {
        if (!Quickword.getLayoutModel().isVisible()) {
            editor.pageControl.modeController.toggle();
        }
    }
}
