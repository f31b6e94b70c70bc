/*
 * This click handler serves items that have no sub-item list. For undo and redo it keeps the popup
 * open and registers the bar's undoListener on UndoManager, so the item states refresh after the
 * action. Any other item dismisses the popup first. In every case the bar's listener then receives
 * the item id.
 */
package com.qo.android.quickcommon.actionbar;

import android.view.View;

import com.qo.android.base.ResourceHelper;

import unnamed.UndoManager;

class QPScrollPopupActionBar$4 implements View.OnClickListener
{
    private QPScrollPopupActionBar actionBar;
    private int itemId;

    QPScrollPopupActionBar$4(QPScrollPopupActionBar actionBar, int itemId)
    {
        this.actionBar = actionBar;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view)
    {
        boolean isUndoOrRedo = this.itemId == ResourceHelper.getMenuItemId("menu_quickpoint_undo") || this.itemId == ResourceHelper.getMenuItemId("menu_quickpoint_redo");
        if(isUndoOrRedo)
            UndoManager.getInstance().addListener(this.actionBar.undoListener);
        else
            this.actionBar.dismiss();
        this.actionBar.mListener.onToolboxItemClicked(this.itemId);
    }
}
