/*
 * Inserts the tapped shape, named by the view's tag.
 */
package unnamed;

import com.qo.logger.Logger;
import android.view.View;

final class ShapeClickListener extends BaseShapeClickListener {
	private InsertShapeDialog owner;

	ShapeClickListener(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void onClick(View view) {
		// Set before the dismiss below so CategoryDismissListener updates the menu instead of
		// reopening the categories.
		this.owner.shapeInserted = true;
		this.owner.activity.insertShape((String)view.getTag());
		Logger.getLogger().log("TESTPOINT: Was inserted shape: " + (String)view.getTag());
		this.owner.categoryDialog.dismiss();
    }
}
