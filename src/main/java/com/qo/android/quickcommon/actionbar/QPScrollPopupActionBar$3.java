/*
 * This long-click listener is bound to one item id. It asks the bar to show that item's toast and
 * returns true, which consumes the long click so Android does not deliver a normal click after it.
 */
package com.qo.android.quickcommon.actionbar;

import android.view.View;

class QPScrollPopupActionBar$3 implements View.OnLongClickListener
{
    private QPScrollPopupActionBar actionBar;
    private int itemId;

    QPScrollPopupActionBar$3(QPScrollPopupActionBar actionBar, int itemId)
    {
        this.actionBar = actionBar;
        this.itemId = itemId;
    }

    @Override
    public boolean onLongClick(View view)
    {
        this.actionBar.showToast(this.itemId);
        return true;
    }
}
