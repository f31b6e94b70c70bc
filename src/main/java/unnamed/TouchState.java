/*
 * Holds one view's gesture handler and two flags that are set while that view is scrolled or
 * zoomed; TouchHandler writes the zooming flag.
 */
package unnamed;

import android.view.View;

/**
 * The gesture state of one document view: whether it is being scrolled or pinch-zoomed.
 */
public final class TouchState {

    public final View view;
    public final GestureHandler gestureHandler;
    public boolean scrolling;
    public boolean zooming;

    public TouchState(View view, GestureHandler gestureHandler) {
        this.view = view;
        this.gestureHandler = gestureHandler;
    }
}
