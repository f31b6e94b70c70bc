package unnamed;

/**
 * Notified with the function chosen in the panel.
 */
public interface RecentItemListener {
    /** Called when a function is picked in the panel. */
    void onRecentPicked(FunctionInfo function);
}
