/*
 * Wraps a platform GestureDetector with itself as the listener. Touches passed to onTouchEvent
 * come back as gesture callbacks, and only the single tap is forwarded.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Recognises single taps on a document view and hands them to its callback.
 */
public class TouchDetector extends GestureDetector.SimpleOnGestureListener {

    private final GestureDetector detector;
    private final TouchDetectorCallback callback;

    public TouchDetector(Context context, TouchDetectorCallback callback) {
        this.callback = callback;
        this.detector = new GestureDetector(context, this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The result is the detector's, which reports whether a listener callback handled the
        // event.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // With no callback, a tap is reported as not handled.
        return callback != null && callback.onSingleTap(event);
    }
}
