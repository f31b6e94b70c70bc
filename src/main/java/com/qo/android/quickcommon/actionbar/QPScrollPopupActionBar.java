/*
 * This bar turns each QOToolboxItem into a view on mTrack. A long click shows a toast; a click
 * either goes to the listener or opens a sub-item list. Undo and redo clicks register undoListener
 * on UndoManager. After each undoable action that listener posts to updateHandler, which calls
 * updateToolbox to enable or disable the undo and redo items from canUndo and canRedo.
 */
package com.qo.android.quickcommon.actionbar;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.qo.android.base.ResourceHelper;

import unnamed.UndoManager;
import unnamed.UndoableListener;

/**
 * Scrolling popup bar whose undo and redo items follow UndoManager state.
 */
public class QPScrollPopupActionBar extends QOScrollPopupActionBar {
    /**
     * undoListener posts here so that updateToolbox runs on this handler's looper instead of the
     * undo caller's thread.
     */
    Handler updateHandler = new QPScrollPopupActionBar$1(this);
    /**
     * Registered on UndoManager only when undo or redo is clicked.
     */
    UndoableListener undoListener = new QPScrollPopupActionBar$2(this);

    public QPScrollPopupActionBar(View view, QOToolboxClickListener listener) {
        super(view, listener);
    }

    @Override
    protected void createItemsList() {
        // For each item in list order, this builds or reuses a view, adds it to mTrack, and
        // attaches listeners bound to the item's id.
        for (int i = 0; i < mItemsList.size(); i++) {
            int itemId = mItemsList.get(i).getId();
            String tag = mItemsList.get(i).getText();
            Drawable icon = mItemsList.get(i).getIcon();
            int orientation = mItemsList.get(i).getLayoutOrientation();
            int customViewId = mItemsList.get(i).getId();
            View toolboxItem = mItemsList.get(i).getCustomView();

            // An item without a custom view gets one built from its text, icon and orientation. If
            // that also returns null, the item is skipped entirely, including its listeners and
            // its delimiter.
            if (toolboxItem == null) {
                toolboxItem = buildViewNoSelector(tag, icon, orientation);

            }
            if (toolboxItem != null) {

                // Only enabled items become focusable. Disabled items are still marked clickable,
                // but the setEnabled(false) that follows stops Android from delivering their
                // clicks.
                if (mItemsList.get(i).isEnabled()) {
                    toolboxItem.setFocusable(true);
                }
                toolboxItem.setClickable(true);
                toolboxItem.setEnabled(mItemsList.get(i).isEnabled());
                toolboxItem.setVisibility(mItemsList.get(i).getVisibility());
                // The view takes the item's id, so it can be found by that id later and the
                // listeners below receive the same value.
                toolboxItem.setId(customViewId);
                mTrack.addView(toolboxItem);
                toolboxItem.setOnLongClickListener(new QPScrollPopupActionBar$3(this, customViewId));

                // An item listed in mSubItemsMap opens its sub-item list on click; any other item
                // goes through the undo/redo-aware click handler.
                if (!mSubItemsMap.containsKey(itemId)) {
                    toolboxItem.setOnClickListener(new QPScrollPopupActionBar$4(this, customViewId));
                } else {
                    toolboxItem.setOnClickListener(new QPScrollPopupActionBar$5(this, customViewId));
                }
                if (mHasSeparators) {
                    // add delimiter
                    if (i < mItemsList.size() - 1) {
                        View tt = QOActionBarHelper.getSelectorView(parentView.getContext(),
                                ResourceHelper.getDrawableId("sm_toolbar_delimeter"));
                        if (tt != null) {
                            tt.setId(-1);
                            mTrack.addView(tt);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged() {
        mVerticalToolbox.onConfigurationChanged();
    }

    /**
     * Enables undo and redo only while UndoManager can perform them.
     */
    protected void updateToolbox() {
        // The states reflect UndoManager only at the moment of the call, so this must run after
        // each undoable action; undoListener arranges that through updateHandler.
        if (UndoManager.getInstance().canUndo()) {
            enableItem(ResourceHelper.getMenuItemId("menu_quickpoint_undo"), true);
        } else {
            enableItem(ResourceHelper.getMenuItemId("menu_quickpoint_undo"), false);
        }
        if (UndoManager.getInstance().canRedo()) {
            enableItem(ResourceHelper.getMenuItemId("menu_quickpoint_redo"), true);
        } else {
            enableItem(ResourceHelper.getMenuItemId("menu_quickpoint_redo"), false);
        }
    }
}
