package com.qo.android.quickcommon.actionbar;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import com.qo.android.base.ResourceHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Selection;
import unnamed.SelectionListener;
import unnamed.SheetUndoManager;

public class QSScrollPopupActionBar extends QOScrollPopupActionBar
	implements SelectionListener, QOScrollPopupActionBar$UpdateToolboxListener {

	/**
	 * While this is false, getToolboxItem disables the insert-column and delete-column menu items.
	 * onSelectionModeChanged sets it false only for mode 3.
	 */
	private boolean canChangeColumnQuantity = true;
	/**
	 * While this is false, getToolboxItem disables the insert-row and delete-row menu items.
	 * onSelectionModeChanged sets it false only for mode 4.
	 */
	private boolean canChangeRowQuantity = true;
	/**
	 * This is written by click handlers on the UI thread and read by UndoRedoChecker on its own
	 * thread, so it is volatile. Together with undoRedoPending it holds the state for the delayed
	 * dismiss.
	 */
	volatile long lastUndoRedoClickTime = 0;
	volatile boolean undoRedoPending = false;
	/**
	 * This stays null unless checkUndoRedo was true; in that case its single thread runs the
	 * UndoRedoChecker loop.
	 */
	private ExecutorService undoRedoExecutor = null;

	public QSScrollPopupActionBar(View view, QOToolboxClickListener listener) {
		super(view, listener);
	}

	public QSScrollPopupActionBar(View anchorView, QOToolboxClickListener listener, boolean checkUndoRedo) {
		super(anchorView, listener);
		// Without this flag no checker runs, so a pending undo or redo never dismisses the popup
		// by itself.
		if (checkUndoRedo) {
            undoRedoExecutor = Executors.newSingleThreadExecutor();
            undoRedoExecutor.execute(new QSScrollPopupActionBar$UndoRedoChecker(this));
		}

	}

	@Override
	protected void changeVerticalToolboxBackgroundColor() {
		mVerticalToolbox.setBackgroundColorRes(ResourceHelper.getColorId("QS_vtoolbox_background"));
	}

	@Override
	protected void createItemsList() {
		// For each item in list order, this builds or reuses a view, adds it to mTrack, and
		// attaches listeners bound to the item's id.
		for (int i = 0; i < mItemsList.size(); i++) {
			final int itemId = mItemsList.get(i).getId();
			// creating view from item
			final String tag = mItemsList.get(i).getText();
			final Drawable icon = mItemsList.get(i).getIcon();
			final int orientation = mItemsList.get(i).getLayoutOrientation();
			int customViewId = mItemsList.get(i).getId();
			View toolboxItem = mItemsList.get(i).getCustomView();

			// An item without a custom view gets one built from its text, icon and orientation. If
			// that returns null, the item is skipped together with its listeners and its
			// delimiter.
			if (toolboxItem == null) {
				toolboxItem = buildViewNoSelector(tag, icon, orientation);

			}
			if (toolboxItem != null) {

				// Only enabled items become focusable. This method never calls setEnabled or
				// setVisibility on the view, so the item's enabled and visibility fields reach the
				// view only through focusability.
				if (mItemsList.get(i).isEnabled()) {
					toolboxItem.setFocusable(true);
				}
				toolboxItem.setClickable(true);
				toolboxItem.setId(customViewId);
				mTrack.addView(toolboxItem);
				toolboxItem.setOnLongClickListener(new QSScrollPopupActionBar$1(this, customViewId));

				// An item listed in mSubItemsMap opens its sub-item list on click; any other item
				// goes through the undo/redo-aware click handler.
				if (!mSubItemsMap.containsKey(itemId)) {
					toolboxItem.setOnClickListener(new QSScrollPopupActionBar$2(this, customViewId));
				} else {
					toolboxItem.setOnClickListener(new QSScrollPopupActionBar$3(this, customViewId));
				}
				if (mHasSeparators) {
					// add delimiter
					if (i < mItemsList.size() - 1) {
						View tt = getSelectorView(ResourceHelper.getDrawableId("sm_toolbar_delimeter"));
						if (tt != null) {
							tt.setId(-1);
							mTrack.addView(tt);
						}
					}
				}
			}
		}
		// Once every view is on the track, the undo and redo items are set from SheetUndoManager
		// so they start in the correct state.
		onToolboxUpdate();
	}

	@Override
	protected QOToolboxItem getToolboxItem(MenuItem item) {
		// Row insert and delete are disabled while canChangeRowQuantity is false, and column
		// insert and delete while canChangeColumnQuantity is false. Every other item is
		// re-enabled, which overwrites any state set earlier on the MenuItem. For example, after
		// mode 4 the insert-row and delete-row items come back disabled.
		if (((!canChangeRowQuantity) && ((item.getItemId() == ResourceHelper.getMenuItemId("menu_quicksheet_insert_row")) || (item
				.getItemId() == ResourceHelper.getMenuItemId("menu_quicksheet_delete_row"))))
				|| ((!canChangeColumnQuantity) && ((item.getItemId() == ResourceHelper.getMenuItemId("menu_quicksheet_insert_column")) || (item
						.getItemId() == ResourceHelper.getMenuItemId("menu_quicksheet_delete_column"))))) {
			item.setEnabled(false);
		} else {
			item.setEnabled(true);
		}

		return super.getToolboxItem(item);
	}

	/**
	 * @return Returns the canChangeColumnQuantity.
	 */
	public boolean isCanChangeColumnQuantity() {
		return canChangeColumnQuantity;
	}

	/**
	 * @return Returns the canChangeRowQuantity.
	 */
	public boolean isCanChangeRowQuantity() {
		return canChangeRowQuantity;
	}

	@Override
	public void onSelectionChanged(Selection selection) {

	}

	@Override
	public void onSelectionModeChanged(int selectionMode) {
		// Mode 3 blocks column changes and mode 4 blocks row changes; any other mode allows both.
		// The flags take effect the next time getToolboxItem runs.
		setCanChangeColumnQuantity(selectionMode != 3);
		setCanChangeRowQuantity(selectionMode != 4);
	}

	@Override
	public void onToolboxUpdate() {
		// This runs after item creation and after each undo or redo click. The states reflect
		// SheetUndoManager only at the moment of the call.
		if (SheetUndoManager.getInstance().canUndo()) {
			enableItem(ResourceHelper.getMenuItemId("menu_quicksheet_undo"), true);
		} else {
			enableItem(ResourceHelper.getMenuItemId("menu_quicksheet_undo"), false);
		}
		if (SheetUndoManager.getInstance().canRedo()) {
			enableItem(ResourceHelper.getMenuItemId("menu_quicksheet_redo"), true);
		} else {
			enableItem(ResourceHelper.getMenuItemId("menu_quicksheet_redo"), false);
		}
	}

	/**
	 * @param canChangeColumnQuantity
	 *            The canChangeColumnQuantity to set.
	 */
	public void setCanChangeColumnQuantity(boolean canChangeColumnQuantity) {
		this.canChangeColumnQuantity = canChangeColumnQuantity;
	}

	/**
	 * @param canChangeRowQuantity
	 *            The canChangeRowQuantity to set.
	 */
	public void setCanChangeRowQuantity(boolean canChangeRowQuantity) {
		this.canChangeRowQuantity = canChangeRowQuantity;
	}

}
