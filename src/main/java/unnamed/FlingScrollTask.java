/*
 * Runs on the timer's thread. It reads the scroller there but hands every change of the view to
 * the activity's UI thread.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import android.widget.Scroller;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * Every 100 ms of a fling: the grid scrolls to where its scroller has come (on the UI thread);
 * once the fling has run out, the timer is stopped and replaced by a fresh one, and the grid's
 * listeners hear that scrolling finished.
 */
public final class FlingScrollTask extends TimerTask {
    private final QSCellGridControl grid;

    public FlingScrollTask(QSCellGridControl grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        Scroller scroller = grid.scroller;
        // computeScrollOffset moves the scroller to the current time and returns false once the
        // fling is over.
        if (scroller.computeScrollOffset()) {
            // The deltas are taken here from the current scroll position, so the UI runnable moves
            // the grid by a difference, not to an absolute point.
            final int dx = scroller.getCurrX() - QSCellGridControl.scrollXOf(grid);
            final int dy = scroller.getCurrY() - QSCellGridControl.scrollYOf(grid);
            QSCellGridControl.activityOf(grid).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid.scrollAndRefresh(dx, dy);
                }
            });
        } else {
            // The lock keeps others from using the timer between cancel and replacement. A
            // cancelled Timer can no longer schedule tasks, which is why a new one is installed.
            synchronized (QSCellGridControl.timerLockOf(grid)) {
                QSCellGridControl.scrollTimerOf(grid).cancel();
                QSCellGridControl.replaceScrollTimer(grid, new Timer());
            }
            QSCellGridControl.activityOf(grid).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid.notifyScrollFinished();
                }
            });
        }
    }
}
