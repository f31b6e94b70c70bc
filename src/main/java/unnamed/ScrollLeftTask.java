/*
 * Each timer tick posts a 40-pixel smooth scroll to the left onto the view.
 */
package unnamed;

import android.widget.HorizontalScrollView;

import java.util.TimerTask;

/**
 * Run every 100 ms while a dragged item rests at the left edge of the panel strip: scrolls the
 * strip one step to the left.
 */
public final class ScrollLeftTask extends TimerTask {
    private static final int STEP = 40;
    private final HorizontalScrollView view;

    public ScrollLeftTask(HorizontalScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer's own thread, so the scroll is posted to the view's UI
        // thread rather than run here.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollBy(-STEP, 0);
            }
        });
    }
}
