/*
 * Posted task that resets the overlay controls of the given Quickpoint. The byte constructor
 * argument is not used.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;

public final class ResetRunnable implements Runnable {
    private Quickpoint quickpoint;

    private ResetRunnable(Quickpoint q) {
        quickpoint = q;
    }

    public ResetRunnable(Quickpoint q, byte b) {
        this(q);
    }

    @Override
    public final void run() {
        Quickpoint.getOverlayControls(quickpoint).reset();
    }
}
