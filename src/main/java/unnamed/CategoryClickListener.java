/*
 * Opens the shape picker for one category when a category button is tapped, and it takes the place
 * of the category list. The tapped view's tag holds the category index, which selects the title
 * from the category titles array. The shapes for that title go into a fresh dialog that has a back
 * button.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.qo.android.quickpoint.Quickpoint;

final class CategoryClickListener extends BaseCategoryClickListener {
	private InsertShapeDialog owner;

	CategoryClickListener(InsertShapeDialog owner) {
		this.owner = owner;
    }

	@Override
	public final void onClick(View view) {
		int index = ((Integer)view.getTag()).intValue();
		InsertShapeDialog d = this.owner;
		Quickpoint activity = this.owner.activity;
		// Cleared so that the new dialog's dismiss listener reopens the category list unless a
		// shape gets picked.
		d.shapeInserted = false;
		d.categoryDialog = new Dialog(activity);
		View content = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("dlg_qp_insert_shape"), null);
		String menuTitle = activity.getResources().getStringArray(ResourceHelper.getArrayId("insert_shape_categories_titles"))[index];
		d.categoryDialog.setTitle(menuTitle);

		((ScrollView)content.findViewById(ResourceHelper.getViewId("scroller"))).addView(IntentUtils.buildShapeView(activity, menuTitle, d.wide, d.buttonWidth, new ShapeClickListener(d)));

		Button backButton = (Button)content.findViewById(ResourceHelper.getViewId("cancel_button"));
		backButton.setText(ResourceHelper.getStringId("format_back"));
		backButton.setOnClickListener(new BackClickListener(d));
		content.setMinimumWidth(d.buttonWidth * 4);
		d.categoryDialog.setContentView(content);
		d.categoryDialog.show();
		d.categoryDialog.setOnDismissListener(new CategoryDismissListener(d));
		Logger.getLogger().log("TESTPOINT: Was open category: " + (Integer)view.getTag());
		// Dismissed last, after the category dialog is showing, so ShapeDialogDismissListener sees
		// it open and skips updateMenu.
		this.owner.dialog.dismiss();
    }
}
