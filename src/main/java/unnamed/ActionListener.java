/*
 * Callback contract for sheet actions: one required result callback, plus optional progress
 * brackets that default to doing nothing.
 */
package unnamed;

/**
 * Told of the result of each sheet action that was done, and when a long action starts and ends
 * (a listener may show progress meanwhile).
 */
public interface ActionListener {
    void onActionResult(ActionResult result);

    default void onProgressStart() {
    }

    default void onProgressEnd() {
    }
}
