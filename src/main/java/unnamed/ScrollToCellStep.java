/*
 * UI step of a sheet change: scrolls the grid back by the negative of its current scroll offsets,
 * then scrolls to the workbook selection's first row and column.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;
import com.qo.android.quicksheet.Quicksheet;

final class ScrollToCellStep implements Runnable {
    private SheetChangeTask task;

    ScrollToCellStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        QSCellGridControl grid = Quicksheet.getSheetView(task.sheet).getSheetView();
        // Moving back by the current offsets brings both scroll offsets to zero before
        // scrollToCell runs.
        grid.scrollBy(-grid.getScrollX(), -grid.getScrollY());
        grid.scrollToCell(Quicksheet.getWorkbook(task.sheet).selection.firstRow,
                          Quicksheet.getWorkbook(task.sheet).selection.firstColumn);
    }
}
