/*
 * Told whether undo or redo is possible after either history changes.
 */
package unnamed;

public abstract interface UndoStateListener
{
	public abstract void onRedoStateChanged(boolean canRedo);

	public abstract void onUndoStateChanged(boolean canUndo);
}
