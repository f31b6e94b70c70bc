/*
 * Called before and after an undo step is carried out.
 */
package unnamed;

import com.qo.android.quickpoint.undo.common.Undoable;

public abstract interface UndoableListener
{
	public abstract void beforeUndoable(Undoable undoable);

	public abstract void afterUndoable(Undoable undoable);
}
