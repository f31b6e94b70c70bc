/*
 * Blinks the text cursor of a SlideView. Each run flips the view's cursor flag, copies it into the
 * render options, redraws, and posts itself again 500 later, until pause stops it. The no-argument
 * Handler constructor binds these callbacks to the looper of the thread that builds the handler.
 */
package unnamed;

import android.os.Handler;

import com.qo.android.quickpoint.SlideView;

/**
 * Handler for driving cursor blinking.
 */
public final class CursorBlinkHandler extends Handler implements Runnable {

    private boolean paused;
    private SlideView slideView;

    private CursorBlinkHandler(SlideView sv) {
        super();
        slideView = sv;
    }

    public CursorBlinkHandler(SlideView sv, byte b) {
        this(sv);
    }

    public final void pause() {
        if (!paused) {
            // Removing the queued callback stops the next flip. resume only clears the flag, so
            // blinking starts again only when run is posted again.
            this.removeCallbacks(this);
            paused = true;
        }
    }

    public final void resume() {
        paused = false;
    }

    @Override
    public final void run() {
        if (!paused) {
            // Any queued copy is dropped first, so only one tick stays pending even when run is
            // also called from outside the loop.
            this.removeCallbacks(this);
            SlideView.setCursorVisible(slideView, !SlideView.isCursorVisible(slideView));
            slideView.getRenderOptions().setCursorShown(SlideView.isCursorVisible(slideView));
            slideView.invalidate();
            this.postDelayed(this, 500);
        }
    }
}
