/*
 * Contract between the actions view and its screen. canPerformAction answers for an action code
 * and data, and onActionSelected carries it out. The two default hooks, which do nothing unless
 * overridden, bracket a drag.
 */
package unnamed;

/**
 * The screen that carries out the commands of the tablet file manager's actions view: delete (0),
 * send (1), rename (2) and share (3) on a storage or on files.
 */
public interface NavigationListener {
    void onActionSelected(int action, Object data);

    boolean canPerformAction(int action, Object data);

    /** A drag that may end on the actions view started. */
    default void beginSelection() {
    }

    /** That drag ended. */
    default void clearSelection() {
    }
}
