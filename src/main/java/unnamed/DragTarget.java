/*
 * The calls a drag target receives over one drag: whether the drag may start, the finger's moves,
 * hit tests, the drop, rests and cancellation. Default methods do nothing and return false.
 */
package unnamed;

import android.widget.AdapterView;

/**
 * A view that takes part in a drag started from a DnDListView: it is asked whether the drag may
 * start, follows the finger and is offered the drop. Methods a target does not need do nothing.
 */
public interface DragTarget {
    boolean onDragStart(AdapterView<?> sourceView, int position, DragController controller);

    default boolean onDragOver(int x, int y) {
        return false;
    }

    boolean onDrop(AdapterView<?> sourceView, int position, int x, int y);

    default boolean hitTest(int x, int y) {
        return false;
    }

    /**
     * Called by DragController's hover task once the finger has rested on one spot.
     */
    default void onDragMoved(AdapterView<?> sourceView, int position) {
    }

    default void onDragCancelled() {
    }
}
