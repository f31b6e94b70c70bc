package com.qo.android.quickcommon.actionbar;

import android.view.View;

class QSScrollPopupActionBar$3 implements View.OnClickListener
{
    private QSScrollPopupActionBar actionBar;
    private int itemId;

    QSScrollPopupActionBar$3(QSScrollPopupActionBar qsscrollpopupactionbar, int i)
    {
        this.actionBar = qsscrollpopupactionbar;
        this.itemId = i;
    }

    @Override
    public void onClick(View view)
    {
        // Opening a sub-list cancels a pending auto close.
        this.actionBar.undoRedoPending = false;
        this.actionBar.createSubItemsList(this.itemId);
    }
}
