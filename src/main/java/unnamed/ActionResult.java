/*
 * Two-method contract used to run an edit and to decide whether the undo history records it.
 */
package unnamed;

/**
 * An editing action: execute() performs it and tells whether it was done; isUndoable() whether
 * the undo history keeps it.
 */
public interface ActionResult {

    boolean execute();

    boolean isUndoable();
}
