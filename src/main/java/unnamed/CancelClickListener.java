/*
 * Cancel button handler for the category list: dismisses the main insert-shape dialog.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private InsertShapeDialog owner;

	CancelClickListener(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void onClick(View view) {
		this.owner.dialog.dismiss();
    }
}
