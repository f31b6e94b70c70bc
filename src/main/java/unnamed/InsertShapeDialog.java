/*
 * Builds the first dialog of the insert-shape flow, a scrolling list of shape categories, and
 * holds the state its listeners share. Tapping a category opens categoryDialog for that category's
 * shapes. shapeInserted records whether a shape was picked there, and on dismissal it decides
 * whether the category list comes back or the menu is updated. The dialog is created here but not
 * shown.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.qo.android.quickpoint.Quickpoint;

public final class InsertShapeDialog {
	public InsertShapeDialog(Quickpoint activity, boolean wide) {
		this.activity = activity;
		this.wide = wide;

		// Width of one action button image, used as the unit for dialog widths; both dialogs get
		// at least four of these.
		buttonWidth = activity.getResources().getDrawable(ResourceHelper.getDrawableId("ged_tbox_shape_action_buttons_backward_or_previous")).getIntrinsicWidth();

		LayoutInflater inflater = LayoutInflater.from(activity);

		TypedArray iconResources = activity.getResources().obtainTypedArray(ResourceHelper.getArrayId("insert_shape_categories_drawables"));
		String menuTitle = activity.getResources().getString(ResourceHelper.getStringId("insert_shape"));

		View content = inflater.inflate(ResourceHelper.getLayoutId("dlg_qp_insert_shape"), null);
		content.setTag("Insert_shape_categories");

		ScrollView categoryList = (ScrollView)content.findViewById(ResourceHelper.getViewId("scroller"));
		categoryList.setBackgroundColor(Color.WHITE);

		String[] categoryLabels = activity.getResources().getStringArray(ResourceHelper.getArrayId("insert_shape_categories_titles"));
		categoryList.addView(IntentUtils.buildCategoryView(this.activity, iconResources, categoryLabels, wide, new CategoryClickListener(this)));

		this.dialog = new Dialog(this.activity);
		this.dialog.setTitle(menuTitle);
		((Button)content.findViewById(ResourceHelper.getViewId("cancel_button"))).setOnClickListener(new CancelClickListener(this));
		content.setMinimumWidth(buttonWidth * 4);
		this.dialog.setContentView(content);
		this.dialog.setOnDismissListener(new ShapeDialogDismissListener(this));
	}
	public final Quickpoint activity;
	/**
	 * Created anew by each category tap; null until the first one.
	 */
	Dialog categoryDialog;
	boolean shapeInserted = false;
	public Dialog dialog;
	boolean wide;
	int buttonWidth;
}
