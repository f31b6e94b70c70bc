/*
 * Reads the row and column from the grid when it runs, not when it is posted, so the bar shows the
 * cursor cell as it stands at that moment.
 */
package unnamed;

import com.qo.android.quicksheet.QSBarControl;

/**
 * Posted when the selection changes: the formula bar shows the new cursor cell's text.
 */
public final class SelectionUpdate implements Runnable {
    private final QSBarControl bar;

    public SelectionUpdate(QSBarControl bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        bar.showCellText(bar.cellGridControl.getSelectedRow(), bar.cellGridControl.getSelectedColumn());
    }
}
