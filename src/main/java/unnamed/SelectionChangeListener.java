package unnamed;

/**
 * Notified of touches outside the function panel.
 */
public interface SelectionChangeListener {
    /** Called on a touch outside the panel; the flag tells whether it hit one of the formula controls. */
    void onInsideTouch(boolean consumed);
}
