/*
 * A single static check made through the editor's singleton instance; it returns true only while
 * that instance's zoom controller has its pinch flag set.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

/**
 * Gestures of the word editor's page.
 */
public final class GestureUtils {

    private GestureUtils() {
    }

    /** A pinch zoom is under way: one-finger scrolls and flings wait for its end. */
    public static boolean isGestureBlocked() {
        Quickword quickword = Quickword.getInstance();
        // With no editor instance or no zoom controller, nothing is blocked.
        GestureHandler zoom = quickword == null ? null : Quickword.getZoomController(quickword);
        return zoom != null && zoom.gestureActive;
    }
}
