/*
 * Dialog key listener that hides the function panel on Back, Menu or Search; it checks no key
 * action, so a key's down and up events each call hidePanel.
 */
package unnamed;

final class BuilderDismissKeyListener implements android.content.DialogInterface.OnKeyListener {

    private FunctionBuilderPanel panel;

    BuilderDismissKeyListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK || keyCode == android.view.KeyEvent.KEYCODE_MENU || keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
            panel.hidePanel();
        }

        // Returning false leaves the key to the dialog's normal handling.
        return false;
    }
}
