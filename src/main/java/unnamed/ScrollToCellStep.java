package unnamed;

import com.qo.android.quicksheet.Quicksheet;

final class ScrollToCellStep implements Runnable {
    private SheetChangeTask task;

    ScrollToCellStep(SheetChangeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Scroll is reset before scrolling to the cursor so the new sheet starts from its origin.
        Quicksheet.getWorkbook(task.sheet).setScrollOffset(0);
        Quicksheet.getWorkbook(task.sheet).scrollToCell(Quicksheet.getWorkbook(task.sheet).selection.firstColumn,
                                                          Quicksheet.getWorkbook(task.sheet).selection.firstRow);
    }
}
