/*
 * Each tick posts work to the bar's scroll view: it scrolls 40 pixels left or right, as fixed at
 * construction, then rebuilds the insertion indicator's layout params from touchX and redraws it.
 */
package unnamed;

import com.qo.android.quicksheet.sheetsbar.SheetsBarControl;

import java.util.TimerTask;

/**
 * While a dragged sheet tab is held at an edge of the sheets bar, each tick scrolls the bar one
 * step that way and moves the insertion mark to where the finger is (on the bar's thread).
 */
public final class ScrollTimerTask extends TimerTask {
    private static final int STEP = 40;

    private final SheetsBarControl bar;
    private final boolean left;
    /**
     * Public and mutable so the drag can move it between ticks; each tick reads the latest value
     * when its posted work runs.
     */
    public int touchX;

    public ScrollTimerTask(SheetsBarControl bar, int touchX, boolean left) {
        this.bar = bar;
        this.touchX = touchX;
        this.left = left;
    }

    @Override
    public void run() {
        bar.scrollView.post(new Runnable() {
            @Override
            public void run() {
                bar.scrollView.scrollBy(left ? -STEP : STEP, 0);
                bar.insertIndicator.setLayoutParams(bar.createIndicatorLayoutParams(touchX));
                bar.insertIndicator.invalidate();
            }
        });
    }
}
