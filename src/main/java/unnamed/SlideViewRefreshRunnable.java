package unnamed;

import com.qo.android.quickpoint.SlideView;

/**
 * Runnable for refreshing the slide view, meant to be posted to the view.
 */
public final class SlideViewRefreshRunnable implements Runnable {

    private SlideView slideView;

    public SlideViewRefreshRunnable(SlideView sv) {
        slideView = sv;
    }

    @Override
    public final void run() {
        // Refreshes through the view's owner, not the view itself.
        SlideView.getOwner(slideView).refreshSlide();
    }

}
