package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qo.android.quickpoint.SlideView;

/**
 * Simple class extending the <code>GestureDetector.SimpleOnGestureListener</code> for handling touch
 * gestures in tap mode, passing the event coordinates to the slide view.
 */
public final class SlideViewTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private SlideView slideView;

    /**
     * Default constructor.
     * 
     * @param sv
     *            <code>SlideView</code> element
     */
    public SlideViewTapGestureListener(SlideView sv) {
        super();
        slideView = sv;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Static call, so down handling in tap mode does not depend on this slide view.
        return SlideView.handleTapModeDown();
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // Only event coordinates are passed in tap mode.
        slideView.handleTapModeLongPress(e.getX(), e.getY());
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return slideView.handleTapModeDoubleTap(e.getX(), e.getY());
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        slideView.handleTapModeSingleTap(e.getX(), e.getY());
        // Always reports the single tap as consumed, whatever the handler did.
        return true;
    }

}
