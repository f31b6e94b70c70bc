/*
 * Holds the grid's gesture flags and last touch point as public fields that touch handling reads
 * and writes between events; reset clears them but leaves controller as it is.
 */
package unnamed;

/**
 * The grid view's touch state between two touch events: a drag, a fling or a pinch in progress.
 * Resetting it drops the gesture, so a sheet shown anew does not carry on the last one.
 */
public final class SheetViewState {
    public boolean dragging;
    public boolean flinging;
    public boolean zooming;
    public float lastX;
    public float lastY;
    // the controller the grid's touches go to (SheetController).
    public android.view.View.OnTouchListener controller;

    public final void reset() {
        dragging = false;
        flinging = false;
        zooming = false;
        lastX = 0;
        lastY = 0;
    }
}
