/*
 * A single callback, onUpdate, for whatever redraws after a freeze change.
 */
package unnamed;

/**
 * Told when the frozen panes or the undo state they hang on may have changed, so freeze items
 * are set again.
 */
public interface FreezeListener {
    void onUpdate();
}
