/*
 * Key listener for the search box: Back calls the activity's commitAndClose and is consumed, and
 * every other key returns false.
 */
package unnamed;

final class SearchKeyListener implements android.view.View.OnKeyListener {


    private FunctionBuilderPanel panel;

    SearchKeyListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) {
        boolean handled = false;

        switch (keyCode) {
            // Every key but Back falls through to the box's own handling.
            case android.view.KeyEvent.KEYCODE_BACK:
                panel.activity.commitAndClose();
                // Consuming Back keeps it from reaching the box's default handling.
                handled = true;
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }
}
