/*
 * This undo listener posts an empty message to the bar's updateHandler after each undoable action.
 * As a result, updateToolbox runs on that handler's thread rather than on the thread that
 * performed the action. beforeUndoable does nothing.
 */
package com.qo.android.quickcommon.actionbar;

import com.qo.android.quickpoint.undo.common.Undoable;
import unnamed.UndoableListener;

class QPScrollPopupActionBar$2 implements UndoableListener
{
    private QPScrollPopupActionBar actionBar;

    QPScrollPopupActionBar$2(QPScrollPopupActionBar actionBar)
    {
        this.actionBar = actionBar;
    }

    @Override
    public void afterUndoable(Undoable undoAction)
    {
        this.actionBar.updateHandler.sendEmptyMessage(0);
    }

    @Override
    public void beforeUndoable(Undoable undoAction)
    {
    }
}
