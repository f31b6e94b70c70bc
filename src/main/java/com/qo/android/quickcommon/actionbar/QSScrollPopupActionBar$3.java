/*
 * This click handler serves items that have sub-items. It clears any pending undo/redo first, so
 * the background checker will not dismiss the popup while the sub-item list for this id is open.
 */
package com.qo.android.quickcommon.actionbar;

import android.view.View;

class QSScrollPopupActionBar$3 implements View.OnClickListener
{
    private QSScrollPopupActionBar actionBar;
    private int itemId;

    QSScrollPopupActionBar$3(QSScrollPopupActionBar actionBar, int itemId)
    {
        this.actionBar = actionBar;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view)
    {
        this.actionBar.undoRedoPending = false;
        this.actionBar.createSubItemsList(this.itemId);
    }
}
