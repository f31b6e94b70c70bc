/*
 * Back button handler: dismisses the category dialog, whose dismiss listener then reopens the
 * category list.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private InsertShapeDialog owner;

	BackClickListener(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void onClick(View view) {
		this.owner.categoryDialog.dismiss();
    }
}
