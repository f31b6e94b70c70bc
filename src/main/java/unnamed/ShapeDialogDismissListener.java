/*
 * On closing the category list, updates the menu only when no shape dialog is open; otherwise that
 * dialog's own dismissal handles it.
 */
package unnamed;

import android.content.DialogInterface;

final class ShapeDialogDismissListener implements DialogInterface.OnDismissListener {
	private InsertShapeDialog owner;

	ShapeDialogDismissListener(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if ((this.owner.categoryDialog == null) || (!this.owner.categoryDialog.isShowing()))
			this.owner.activity.updateMenu();
    }
}
