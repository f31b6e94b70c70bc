package com.qo.android.quickpoint;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quickcommon.actionbar.QOToolboxItem;

import unnamed.ItemSelectionListener;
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
		View rectangle = add("menu_quickpoint_insert_shape", "insert_rectangle");
		rectangle.setTag("rect");
		rectangle.setOnClickListener(new QPStaticActionBarControl$1InsertShapeListener(this));
		UndoManager undoManager = UndoManager.getInstance();
		undoManager.listener = this;
		onUndoStateChanged(undoManager.canUndo());
		onRedoStateChanged(undoManager.canRedo());
	}

	private View add(String id, String text) {
		QOToolboxItem item = new QOToolboxItem();
		item.setId(ResourceHelper.getViewId(id));
		item.setText(activity.getString(ResourceHelper.getStringId(text)));
		bar.appendItem(item);
		return bar.getItemViewById(item.getId());
	}

	@Override
	public void onUndoStateChanged(final boolean canUndo) {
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
		activity.handleOptionsItem(item);
	}
}
