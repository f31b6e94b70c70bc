/*
 * Undo action: execute takes the head of the undo manager's undo stack with poll and hands it to
 * dispatch, always reporting success; the action itself reports that it is not undoable.
 */
package com.qo.android.quickpoint.actions;

import com.qo.android.quickpoint.undo.common.Undoable;

import unnamed.ActionResult;
import unnamed.UndoManager;

public class QPUndoAction implements ActionResult {

    @Override
    public final boolean execute() {
        UndoManager undoManager = UndoManager.getInstance();
        undoManager.dispatch((Undoable) undoManager.undoStack.poll());
        return true;
    }

    @Override
    public final boolean isUndoable() {
        return false;
    }

}
