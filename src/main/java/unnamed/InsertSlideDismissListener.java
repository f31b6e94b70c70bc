/*
 * Whenever the insert-slide dialog is dismissed, by any path, asks the presentation to dismiss its
 * popup, passing true.
 */
package unnamed;

import android.content.DialogInterface;

final class InsertSlideDismissListener implements DialogInterface.OnDismissListener {
    private InsertSlideDialog panel;

    InsertSlideDismissListener(InsertSlideDialog panel) {
        this.panel = panel;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        this.panel.presentation.dismissPopup(true);
    }
}
