/*
 * This click handler serves items that have entries in the bar's sub-item map. Instead of
 * reporting a click to the listener, it asks the bar to build the sub-item list for its id.
 */
package com.qo.android.quickcommon.actionbar;

import android.view.View;

class QPScrollPopupActionBar$5 implements View.OnClickListener
{
    private QPScrollPopupActionBar actionBar;
    private int itemId;

    QPScrollPopupActionBar$5(QPScrollPopupActionBar actionBar, int itemId)
    {
        this.actionBar = actionBar;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view)
    {
        this.actionBar.createSubItemsList(this.itemId);
    }
}
