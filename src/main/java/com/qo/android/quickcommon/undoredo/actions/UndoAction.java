package com.qo.android.quickcommon.undoredo.actions;

import unnamed.ActionResult;

/**
 * Both always return true: the action counts as done and as kept in the undo history.
 */
public class UndoAction implements ActionResult
{

    @Override
    public final boolean execute()
    {
        return true;
    }

    @Override
    public final boolean isUndoable()
    {
        return true;
    }

}
