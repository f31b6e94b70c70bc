package com.qo.android.quickcommon.actionbar;

import unnamed.UndoAction;
import unnamed.UndoActionListener;

/**
 * Undo listener that asks the bar to refresh once an undo action ends.
 */
class QPScrollPopupActionBar$2 implements UndoActionListener
{
    private QPScrollPopupActionBar actionBar;

    QPScrollPopupActionBar$2(QPScrollPopupActionBar qpscrollpopupactionbar)
    {
        this.actionBar = qpscrollpopupactionbar;
    }

    @Override
    public void onUndoActionFinished(UndoAction undoAction)
    {
        // Posts through the handler so the refresh runs on the handler's thread, not the caller's.
        this.actionBar.updateHandler.sendEmptyMessage(0);
    }

    @Override
    public void onUndoActionStarted(UndoAction undoAction)
    {
    }
}
