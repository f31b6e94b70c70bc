package unnamed;

import android.view.MotionEvent;

/**
 * A layout that follows the finger itself: the magnifier over its text, the end of a sideways
 * scroll.
 */
public interface TouchLayout {

    /** Shows the magnifier at the touch. */
    void startMagnifier(MotionEvent event, boolean selecting);

    /** A sideways scroll has ended. */
    void onScrollEnd();
}
