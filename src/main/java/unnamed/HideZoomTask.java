/*
 * TimerTask that, on the timer's thread, asks ZoomControlsHelper to set a view to GONE; applyTo
 * points an already scheduled task at a different view.
 */
package unnamed;

import android.view.View;

import java.util.TimerTask;

/**
 * Timer task of the zoom controls: when it runs, the view it stands for is hidden (on the view's
 * own thread).
 */
final class HideZoomTask extends TimerTask {
    private final ZoomControlsHelper helper;
    /**
     * Not final, so applyTo can replace it; run hides whichever view is set when it executes.
     */
    private View view;

    HideZoomTask(ZoomControlsHelper helper, View view) {
        this.helper = helper;
        this.view = view;
    }

    /** The view that the task hides from now on. */
    final void applyTo(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        helper.setVisibilityDelayed(view, View.GONE);
    }
}
