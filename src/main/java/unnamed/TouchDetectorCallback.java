/*
 * Receives single taps from a TouchDetector; its return value becomes the detector's result for
 * that tap.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Receives the taps that a TouchDetector recognises.
 */
public interface TouchDetectorCallback {
    boolean onSingleTap(MotionEvent event);
}
