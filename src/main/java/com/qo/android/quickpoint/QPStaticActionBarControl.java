/*
 * Fills the bar with the editor's commands and takes their selections. Each item's view id and
 * label come from resource names. The object registers as the bar's listener and as the undo
 * manager's listener. Once every command is added, overflow moves those that do not fit the screen
 * width under an added "More" item. Undo and redo start in the history's current state and follow
 * its changes afterwards.
 */
package com.qo.android.quickpoint;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quickcommon.actionbar.QOToolboxItem;

import unnamed.ItemSelectionListener;
import unnamed.MenuItemData;
import unnamed.UndoManager;
import unnamed.UndoStateListener;

/**
 * The presentation editor's action bar: save, save as, undo, redo, slideshow, insert, delete and reorder
 * slides, font format, insert shape;
 * a tap on a command goes on to the editor's menu handling, the shape command inserts the shape
 * its view is tagged with. Undo and redo are enabled while the history has a step for them (the
 * history may change on a worker thread: the bar changes on the UI thread).
 */
public class QPStaticActionBarControl implements ItemSelectionListener, UndoStateListener {
	public final Quickpoint activity;
	private final QOStaticActionBar bar;
	private final View rectangle;

	public QPStaticActionBarControl(Quickpoint activity, QOStaticActionBar bar) {
		this.activity = activity;
		this.bar = bar;
		bar.setListener(this);
		add("menu_quickpoint_save", "Save");
		add("menu_quickpoint_save_as", "SaveAs");
		add("menu_quickpoint_undo", "undo");
		add("menu_quickpoint_redo", "redo");
		add("menu_start_slideshow", "start_slideshow");
		add("insert_slide_button", "insert_slide");
		add("delete_button", "remove_slide");
		add("move_button", "sort");
		add("menu_font_format", "menu_dlg_font_format");
		add("menu_shape_format", "menu_dlg_shape_format");
		// Kept so that onItemSelected can recognise the shape command by its id and replay its
		// click.
		rectangle = add("menu_quickpoint_insert_shape", "insert_rectangle");
		rectangle.setTag("rect");
		rectangle.setOnClickListener(new QPStaticActionBarControl$1InsertShapeListener(this));
		// Must run after every command has been added, since it measures each item present; the
		// screen width is the space it allows.
		overflow(activity.getResources().getDisplayMetrics().widthPixels);
		UndoManager undoManager = UndoManager.getInstance();
		// Assigning the single listener field replaces any earlier one. The two calls after it set
		// the buttons from the history at once, rather than waiting for its next change.
		undoManager.listener = this;
		onUndoStateChanged(undoManager.canUndo());
		onRedoStateChanged(undoManager.canRedo());
	}

	/**
	 * Where the commands do not fit the width on one line, the first that does not fit and those
	 * after it stand under "More", the bar's last command (they open under it).
	 */
	private void overflow(int width) {
		// A snapshot taken before "More" is added, so More is never moved under itself.
		Object[] items = bar.getItems().toArray();
		// UNSPECIFIED lets each view report its natural width.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int[] widths = new int[items.length];
		int used = 0;
		for (int i = 0; i < items.length; i++) {
			((MenuItemData) items[i]).view.measure(spec, spec);
			widths[i] = ((MenuItemData) items[i]).view.getMeasuredWidth();
			used += widths[i];
		}
		// When everything fits, no More item is added at all.
		if (used <= width) {
			return;
		}
		View more = add("cer_menu_more", "cer_menu_more");
		more.measure(spec, spec);
		// Restarting the sum at More's width reserves room for it; items then fill from the left
		// until the next one would pass the width. Example: width 500, More 80 and items of 100
		// each. 80 + 4 x 100 = 480 fits, a fifth item would make 580, so items from index 4 onward
		// go under More.
		used = more.getMeasuredWidth();
		int first = 0;
		while (used + widths[first] <= width) {
			used += widths[first++];
		}
		for (int i = first; i < items.length; i++) {
			((MenuItemData) items[i]).view.setVisibility(View.GONE);
			bar.addSubItem(more.getId(), (MenuItemData) items[i]);
		}
	}

	/**
	 * Resolves the view id and the label by resource name, appends the item, then returns the view
	 * the bar made for it.
	 */
	private View add(String id, String text) {
		QOToolboxItem item = new QOToolboxItem();
		item.setId(ResourceHelper.getViewId(id));
		item.setText(activity.getString(ResourceHelper.getStringId(text)));
		bar.appendItem(item);
		return bar.getItemViewById(item.getId());
	}

	@Override
	public void onUndoStateChanged(final boolean canUndo) {
		// canUndo is final, so the posted Runnable applies the value reported at call time.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bar.enableItem(ResourceHelper.getViewId("menu_quickpoint_undo"), canUndo);
			}
		});
	}

	@Override
	public void onRedoStateChanged(final boolean canRedo) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bar.enableItem(ResourceHelper.getViewId("menu_quickpoint_redo"), canRedo);
			}
		});
	}

	@Override
	public void onItemSelected(int item) {
		if (item == rectangle.getId()) {
			// the shape command chosen under "More" inserts its shape, as its own view does
			rectangle.performClick();
			return;
		}
		// Every other id, including More's sub-items other than the shape, goes to the activity's
		// menu handling.
		activity.handleOptionsItem(item);
	}
}
