/*
 * Turns flings on a slide show into navigation: each fling goes to the next or the previous slide,
 * chosen by the sign of its summed velocities. Long presses are swallowed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qo.android.quickpoint.SlideshowView;

/**
 * Gesture detecting listener of slide show display.
 */
public final class SlideshowGestureListener extends GestureDetector.SimpleOnGestureListener {

    private SlideshowView slideshowView;

    private SlideshowGestureListener(SlideshowView ssv) {
        super();
        slideshowView = ssv;
    }

    public SlideshowGestureListener(SlideshowView ssv, byte b) {
        this(ssv);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The test holds when velocityX + velocityY is negative. A left fling (-800, 0) goes
        // forward, a right fling (800, 0) goes back, and an upward fling (0, -800) also goes
        // forward.
        if (velocityY < -velocityX)
            SlideshowView.goToNextSlide(slideshowView);
        else
            SlideshowView.goToPreviousSlide(slideshowView);

        // Every fling is consumed.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // ignore long press
    }

}
