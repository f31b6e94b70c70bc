/*
 * Shared, mutable state of a slide show: its phase, the Quickpoint, the slide timings list, the
 * view, and a pending hide callback that can be removed from the view.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.SlideshowView;

/**
 * Class to hold the internal state of the slideshow.
 */
public final class SlideshowState {

    public static final int STATE_INITIAL = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_ENDED = 2;
    public static final int STATE_FINISHED = 3;

    /**
     * The phase starts at INITIAL. finish sets ENDED, while SlideshowAdvanceRunnable sets FINISHED
     * after the last slide.
     */
    public int state = STATE_INITIAL;
    public Quickpoint quickpoint;
    public SlideList timings;
    public SlideshowView slideshowView;
    public Runnable hideRunnable;

    public SlideshowState(Quickpoint q, SlideList st, SlideshowView ssv) {
        quickpoint = q;
        timings = st;
        slideshowView = ssv;
    }

    public final void finish() {
        state = STATE_ENDED;
        cancelHide();
    }

    /**
     * Only RUNNING counts as playing.
     */
    public final boolean isPlaying() {
        return state == STATE_RUNNING;
    }

    public final void cancelHide() {
        slideshowView.removeCallbacks(hideRunnable);
    }

}
