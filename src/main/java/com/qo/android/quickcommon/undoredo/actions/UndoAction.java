package com.qo.android.quickcommon.undoredo.actions;

import unnamed.ActionResult;

/**
 * Both checks always return true, so the action is never disabled or refused.
 */
public class UndoAction implements ActionResult
{

    @Override
    public final boolean canPerform()
    {
        return true;
    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }

}
