package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qo.android.quickpoint.SlideView;

/**
 * Simple class which extends GestureDetector.SimpleOnGestureListener and implements the logic for
 * handling touch events using the GestureDetector class.
 */
public final class SlideViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private SlideView slideView;

    /**
     * Default constructor.
     * 
     * @param sv
     *            <code>SlideView</code> element
     */
    public SlideViewGestureListener(SlideView sv) {
        super();
        slideView = sv;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // The return value decides whether the detector keeps tracking this gesture.
        return slideView.handleDown();
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        slideView.handleLongPress();
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Double taps go to the slide view along with the event.
        return slideView.handleDoubleTap(e);
    }
    
    @Override
    public final void onShowPress(MotionEvent e) {
        slideView.handleShowPress(e);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Only fires once the detector has ruled out a double tap.
        return slideView.handleSingleTap(e);
    }
}
