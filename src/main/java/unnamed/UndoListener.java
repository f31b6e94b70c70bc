package unnamed;

import com.qo.android.quickpoint.undo.common.Undoable;

/**
 * Relays UndoManager events to the toolbox's handler so the menu changes off the calling thread.
 */
final class UndoListener implements UndoableListener {

    private QuickPointToolbox toolbox;

    /* After any undoable operation occurs */
    public final void afterUndoable(Undoable undoable) {
        // send request
        toolbox.undoStateHandler.sendEmptyMessage(0);
    }

    /* Nothing to do before an undoable operation */
    public final void beforeUndoable(Undoable undoable) {
    }

    /**
     * Holds a strong reference to the toolbox while UndoManager keeps the listener.
     */
    UndoListener(QuickPointToolbox toolbox) {
        // capture the toolbox
        this.toolbox = toolbox;
    }

}
