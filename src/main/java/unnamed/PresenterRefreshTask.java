package unnamed;

import com.qo.android.quickpoint.Quickpoint;

/**
 * Runnable that refreshes the border layout of the Quickpoint instance.
 */
public final class PresenterRefreshTask implements Runnable {

    private Quickpoint quickpoint;

    public PresenterRefreshTask(Quickpoint q) {
        quickpoint = q;
    }

    @Override
    public final void run() {
        // Runs the refresh on the border layout returned for this Quickpoint; the instance is kept
        // from construction.
        Quickpoint.getBorderLayout(quickpoint).refresh();
    }
}
