/*
 * Declares the callback fired when the selection's border lines are cleared.
 */
package unnamed;

/**
 * The border tab's None button. Every border line of the selection goes.
 */
public interface ClearBordersListener {
    void onClearBorders();
}
