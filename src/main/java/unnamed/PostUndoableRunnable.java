/*
 * Runnable that scrolls the quickpoint to an undoable's target when run, passing an execute flag
 * that the constructor always sets to true.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.undo.common.Undoable;

final class PostUndoableRunnable implements Runnable {
	private UndoableActionHandler undoHandler;
	private Undoable undoable;
    private boolean executeFlag;

	public PostUndoableRunnable(UndoableActionHandler undoHandler, Undoable undoable) {
		this.undoHandler = undoHandler;
		this.undoable = undoable;
        executeFlag = true;
	}

	@Override
	public final void run() {
		Quickpoint.scrollToUndoableTarget(undoHandler.quickpoint, undoable, executeFlag);
	}
}
