package unnamed;

import com.qo.android.quickpoint.SlideView;

/**
 * Runnable that keeps the slide view controls visible for 3 seconds after being started and then
 * hides them, unless it was stopped.
 */
public final class AutoHideRunnable implements Runnable {

    private long startTime;
    private boolean stopped;
    private SlideView slideView;

    private AutoHideRunnable(SlideView sv) {
        slideView = sv;
    }

    /**
     * 
     * @param b
     *        ignored
     */
    public AutoHideRunnable(SlideView sv, byte b) {
        this(sv);
    }

    public final void stop() {
        stopped = true;
    }

    public final void start() {
        // Starting again restarts the 3000 ms window.
        startTime = System.currentTimeMillis();
        stopped = false;
        slideView.post(this);
    }

    @Override
    public final void run() {
        RenderOptions ropa = slideView.getRenderOptions();
        // Does nothing until render options exist.
        if (ropa == null) {
            return;
        }

        // A stopped runnable leaves the controls visible.
        if (stopped) {
            ropa.setControlsVisible(true);
        } else {
            // Within 3000 ms of start the controls stay visible and the check runs again 3000 ms
            // later, which then hides them.
            if (startTime + 3000 > System.currentTimeMillis()) {
                ropa.setControlsVisible(true);
                slideView.postDelayed(this, 3000);
            } else {
                ropa.setControlsVisible(false);
            }
        }
    }
}
