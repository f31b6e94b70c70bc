package unnamed;

/**
 * Follows the zoom and scroll gesture of a document view. reset() drops the gesture in progress,
 * so a touch taken over by another handler leaves no half-done zoom behind.
 */
public class GestureHandler {

    protected boolean gestureActive;

    public GestureHandler() {
    }

    public boolean isGestureActive() {
        return gestureActive;
    }

    public void reset() {
        gestureActive = false;
    }
}
