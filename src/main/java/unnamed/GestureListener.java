/*
 * Fling handler for the multi-document switcher: a fling that is mostly horizontal and at least
 * 100 px long flips the activity's carousel, with slide animations that match its direction.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qo.android.quickcommon.mdv.ui.CarouselFlipper;
import com.qo.android.quickcommon.mdv.ui.MultiDocumentViewActivity;

/**
 * Swipes on the switcher screen turn its pages: to the left shows the next page, to the right
 * the previous one.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum horizontal travel in pixels; shorter flings are ignored.
     */
    private static final int MIN_DISTANCE = 100;

    private final MultiDocumentViewActivity activity;

    public GestureListener(MultiDocumentViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // Without a start event there is no distance to measure, so the fling is left unhandled.
        if (start == null) {
            return false;
        }
        float dx = end.getX() - start.getX();
        // The fling must also be more horizontal than vertical: dx of -150 with dy of 200 is
        // ignored, while dx of -150 with dy of 40 flips.
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(end.getY() - start.getY())) {
            return false;
        }
        CarouselFlipper flipper = MultiDocumentViewActivity.getFlipper(activity);
        // A negative dx, a fling to the left, brings the next page in from the right.
        if (dx < 0) {
            flipper.setInAnimation(MultiDocumentViewActivity.inFromRight());
            flipper.setOutAnimation(MultiDocumentViewActivity.outToLeft());
            flipper.showNext();
        } else {
            flipper.setInAnimation(MultiDocumentViewActivity.inFromLeft());
            flipper.setOutAnimation(MultiDocumentViewActivity.outToRight());
            flipper.showPrevious();
        }
        return true;
    }
}
