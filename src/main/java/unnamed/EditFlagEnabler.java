package unnamed;

public final class EditFlagEnabler implements Runnable {
    private HostActivity host;

    public EditFlagEnabler(HostActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        HostActivity activity = host;
        // Marks the host as in edit mode; ActionBarRefresher resets this to 0.
        activity.actionFlag = 1;
    }
}
