/*
 * This long-click listener is bound to one item id of QSScrollPopupActionBar. It shows that item's
 * toast and returns true, which consumes the long click so no normal click follows.
 */
package com.qo.android.quickcommon.actionbar;

import android.view.View;

class QSScrollPopupActionBar$1 implements View.OnLongClickListener
{
    private QSScrollPopupActionBar actionBar;
    private int itemId;

    QSScrollPopupActionBar$1(QSScrollPopupActionBar actionBar, int itemId)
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
