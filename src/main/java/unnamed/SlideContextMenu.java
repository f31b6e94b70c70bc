/*
 * Long-press menu for one slide with two items, insert and remove, built as an AlertDialog titled
 * with the document name. The menu is also its own item click listener: the tapped label is
 * matched against the two stored labels, and the matching activity call gets the slide's index.
 * The dialog is dismissed after either choice.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.qo.android.quickpoint.Quickpoint;

import java.util.ArrayList;

public final class SlideContextMenu implements DialogInterface.OnClickListener {
	private final Quickpoint activity;
	private final Slide slide;
	private final String insertLabel;
	private final String removeLabel;
	private final String[] labels;
	private final Dialog dialog;

	public SlideContextMenu(final Quickpoint activity, final Slide slide) {
		this.insertLabel = activity.getString(ResourceHelper.getStringId("insert_slide"));
		this.removeLabel = activity.getString(ResourceHelper.getStringId("remove_slide"));

		this.activity = activity;
		this.slide = slide;

		ArrayList strings = new ArrayList();
		Quickpoint.initStatics();
		activity.getPresentationModel();

		strings.add(this.insertLabel);
		strings.add(this.removeLabel);

		this.labels = (String[])strings.toArray(new String[strings.size()]);
		this.dialog = new AlertDialog.Builder(activity).setItems(this.labels, this).setTitle(activity.documentName).create();
	}

	public final void show() {
		if ((this.dialog != null) && (this.labels.length > 0)) {
			this.dialog.show();
			Logger.getLogger().log("TESTPOINT: longpress menu appears");
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String chosen = labels[which];

		if (chosen.equals(insertLabel)) {
			// Insert goes through the activity's slide context menu call, positioned by this
			// slide's index, with a null second argument.
			activity.showSlideContextMenu(slide.index, null);
		} else if (chosen.equals(removeLabel)) {
			activity.confirmDeleteSlide(slide.index);
		}

		this.dialog.dismiss();
	}
}
