package unnamed;

/**
 * Interface for scroll related listeners, notified with the first visible item and the visible
 * item count.
 */

public interface ScrollListener2 {

    /**
     * Both callbacks get the first visible item and how many items are visible.
     */
    public void onScrollStart(int firstVisibleItem, int visibleItemCount);

    public void onScrollEnd(int firstVisibleItem, int visibleItemCount);

}
