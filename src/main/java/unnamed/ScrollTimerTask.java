package unnamed;

import com.qo.android.quicksheet.sheetsbar.SheetsBarControl;

import java.util.TimerTask;

/**
 * While a dragged sheet tab is held near an edge of the sheets bar, scrolls the bar one tab that
 * way at each tick and moves the drop mark to where the finger now points.
 */
public final class ScrollTimerTask extends TimerTask {
    private final SheetsBarControl bar;
    private final boolean left;
    public int touchX;

    public ScrollTimerTask(SheetsBarControl bar, int touchX, boolean left) {
        this.bar = bar;
        this.touchX = touchX;
        this.left = left;
    }

    @Override
    public final void run() {
        bar.scrollView.post(new Runnable() {
            @Override
            public void run() {
                int step = bar.tabsGroup.getChildCount() > 0 ? bar.tabsGroup.getChildAt(0).getWidth() : 0;
                bar.scrollView.scrollBy(left ? -step : step, 0);
                if (bar.tabsGroup.getChildCount() > 0) {
                    bar.insertIndicator.setLayoutParams(bar.createIndicatorLayoutParams(touchX));
                }
            }
        });
    }
}
