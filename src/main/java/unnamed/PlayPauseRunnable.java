/*
 * Posted task for a Quickpoint: while text is being edited it refreshes the focused slide, and
 * otherwise it aligns the current slide. The byte constructor argument is not used.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;

public final class PlayPauseRunnable implements Runnable {

    private Quickpoint quickpoint;

    private PlayPauseRunnable(Quickpoint q) {
        quickpoint = q;
    }

    public PlayPauseRunnable(Quickpoint q, byte b) {
        this(q);
    }

    @Override
    public final void run() {
        if (quickpoint.isEditingText()) {
            Quickpoint.refreshFocusedSlide(quickpoint);
        } else {
            Quickpoint.alignCurrentSlide(quickpoint);
        }
    }
}
