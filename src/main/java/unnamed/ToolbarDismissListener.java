package unnamed;

import android.widget.PopupWindow;

/**
 * Keeps toolbarShowing false after any dismissal, including ones made by the system.
 */
final class ToolbarDismissListener implements PopupWindow.OnDismissListener {
    private PopupToolbar owner;

    ToolbarDismissListener(PopupToolbar owner) {
        this.owner = owner;
    }

    public final void onDismiss() {
        owner.toolbarShowing = false;
    }
}
