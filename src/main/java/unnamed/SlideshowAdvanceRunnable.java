/*
 * Moves a slide show to a given slide index, or ends the show when the index is past the last
 * visible slide, and updates the shared SlideshowState.
 */
package unnamed;

/**
 * Runnable designed for switching from one slide to the next one in slide show display.
 */
public final class SlideshowAdvanceRunnable implements Runnable {

    private final int index;
    private SlideshowState state;
    
    private SlideshowAdvanceRunnable(SlideshowState st, int idx) {
        state = st;
        index = idx;
    }
    
    public SlideshowAdvanceRunnable(SlideshowState st, int idx, byte b) {
        this(st,idx);
    }

    @Override
    public final void run() {
        // With 10 visible slides, indexes 0 to 9 are shown with the fullscreen UI, and index 10
        // ends the show.
        if (index < state.timings.getVisibleCount()) {
            state.quickpoint.setFullscreenUi();
            state.slideshowView.showSlide(index);
        } else {
            // The state becomes FINISHED, and the reference to the hide callback is dropped.
            state.state = SlideshowState.STATE_FINISHED;
            state.slideshowView.endSlideshow();
            state.hideRunnable = null;
        }
    }
}
