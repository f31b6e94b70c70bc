package com.qo.android.quickcommon.actionbar;

import android.view.View;

class QSScrollPopupActionBar$1 implements View.OnLongClickListener
{
    private QSScrollPopupActionBar actionBar;
    private int itemId;

    QSScrollPopupActionBar$1(QSScrollPopupActionBar qsscrollpopupactionbar, int i)
    {
        this.actionBar = qsscrollpopupactionbar;
        this.itemId = i;
    }

    @Override
    public boolean onLongClick(View view)
    {
        this.actionBar.showToast(this.itemId);
        return true;
    }
}
