/*
 * Sets the host's action flag to 1; ActionBarRefresher resets it to 0.
 */
package unnamed;

public final class EditFlagEnabler implements Runnable {
    private HostActivity host;

    public EditFlagEnabler(HostActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        host.actionFlag = 1;
    }
}
