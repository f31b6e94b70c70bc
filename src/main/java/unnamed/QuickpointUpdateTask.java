package unnamed;

import com.qo.android.quickpoint.Quickpoint;

/**
 * Simple runnable class used for updating the Quickpoint options menu.
 */
public final class QuickpointUpdateTask implements Runnable {

    private Quickpoint quickpoint;

    private QuickpointUpdateTask(Quickpoint q) {
        quickpoint = q;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    QuickpointUpdateTask(Quickpoint q, byte b) {
        this(q);
    }

    @Override
    public final void run() {
        // Rebuilds the options menu from the current Quickpoint state.
        quickpoint.updateOptionsMenu();
    }
}
