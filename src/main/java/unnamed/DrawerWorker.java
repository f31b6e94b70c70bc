/*
 * Posts a relayout of the drawer and its parent onto the drawer's UI thread, so it may run from
 * any thread.
 */
package unnamed;

import com.lormelio.mx.tablet.TabletMarketingSlidingDrawer;

/**
 * Runs after the marketing drawer opened or closed: asks, on the UI thread, for a new layout of
 * the drawer's parent, so the storage panel takes the bottom margin of the new state.
 */
public final class DrawerWorker implements Runnable {
    private final TabletMarketingSlidingDrawer drawer;

    public DrawerWorker(TabletMarketingSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        // View.post queues the work on the UI thread, where requestLayout must be called.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                drawer.requestLayout();
                // A drawer not attached to a parent has only itself laid out again.
                if (drawer.getParent() != null) {
                    drawer.getParent().requestLayout();
                }
            }
        });
    }
}
