/*
 * This click handler serves items that have no sub-items. It records the click time and reports
 * the id to the bar's listener. For undo or redo it then marks an undo/redo as pending and
 * refreshes the undo and redo items right away, leaving the popup open. Any other item dismisses
 * the popup.
 */
package com.qo.android.quickcommon.actionbar;

import android.view.View;

import com.qo.android.base.ResourceHelper;

class QSScrollPopupActionBar$2 implements View.OnClickListener
{
    private QSScrollPopupActionBar actionBar;
    private int itemId;

    QSScrollPopupActionBar$2(QSScrollPopupActionBar actionBar, int itemId)
    {
        this.actionBar = actionBar;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view)
    {
        // The time is stamped for every item, but UndoRedoChecker reads it only while
        // undoRedoPending is true.
        this.actionBar.lastUndoRedoClickTime = System.currentTimeMillis();
        this.actionBar.mListener.onToolboxItemClicked(this.itemId);
        boolean isUndoOrRedo = this.itemId == ResourceHelper.getMenuItemId("menu_quicksheet_undo") || this.itemId == ResourceHelper.getMenuItemId("menu_quicksheet_redo");
        if(isUndoOrRedo)
        {
            this.actionBar.undoRedoPending = true;
            this.actionBar.onToolboxUpdate();
        } else
        {
            this.actionBar.dismiss();
        }
    }
}
