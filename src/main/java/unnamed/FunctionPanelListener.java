package unnamed;

/**
 * Notified when the function panel is shown or hidden.
 */
public interface FunctionPanelListener {
    /** Called when the function panel opens. */
    void onPanelOpened();

    /** Called when the function panel closes. */
    void onPanelClosed();
}
