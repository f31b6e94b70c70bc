/*
 * fullScroll with FOCUS_RIGHT jumps the scroll view to its right end; as a Runnable it can be
 * posted to run after layout.
 */
package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the panel strip to its last panel.
 */
public final class ScrollToEndRunnable implements Runnable {
    private final HorizontalScrollView view;

    public ScrollToEndRunnable(HorizontalScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.fullScroll(View.FOCUS_RIGHT);
    }
}
