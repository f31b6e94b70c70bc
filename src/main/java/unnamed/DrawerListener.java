/*
 * Saves the marketing drawer's open state as a preference whenever it opens or closes. It
 * collapses the icon toolbar on open and expands it on close, then starts the drawer's worker so
 * the surrounding layout is redone. Scroll events are ignored.
 */
package unnamed;

import android.widget.SlidingDrawer;

import com.lormelio.mx.tablet.TabletMarketingSlidingDrawer;

/**
 * Follows the marketing drawer of the tablet file manager: remembers whether it is open, and
 * shows the toolbar of item icons only while the drawer with the full item list is closed.
 */
public final class DrawerListener implements SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerScrollListener {
    private final TabletMarketingSlidingDrawer drawer;

    public DrawerListener(TabletMarketingSlidingDrawer drawer, byte unused) {
        this.drawer = drawer;
    }

    @Override
    public void onDrawerOpened() {
        // The state is kept in preferences, so it lasts beyond this listener.
        PreferenceUtils.setBooleanPref(TabletMarketingSlidingDrawer.contextOf(drawer),
                TabletMarketingSlidingDrawer.marketingDrawerOpenedKey, true);
        TabletMarketingSlidingDrawer.collapseToolbar(drawer);
        // Runs after the toolbar change, so the relayout sees the new toolbar state.
        TabletMarketingSlidingDrawer.startWorker(drawer);
    }

    @Override
    public void onDrawerClosed() {
        PreferenceUtils.setBooleanPref(TabletMarketingSlidingDrawer.contextOf(drawer),
                TabletMarketingSlidingDrawer.marketingDrawerOpenedKey, false);
        TabletMarketingSlidingDrawer.expandToolbar(drawer);
        TabletMarketingSlidingDrawer.startWorker(drawer);
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollEnded() {
    }
}
