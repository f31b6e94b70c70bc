/*
 * When the shape dialog closes without a pick, the category list is shown again; after a pick, the
 * activity's menu is updated.
 */
package unnamed;

import android.content.DialogInterface;

final class CategoryDismissListener implements DialogInterface.OnDismissListener {
	private InsertShapeDialog owner;

	CategoryDismissListener(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!this.owner.shapeInserted)
			this.owner.dialog.show();
		else
			this.owner.activity.updateMenu();
    }
}
