/*
 * Recalculates the grid's workbook after a cell edit, then gathers the cells to redraw. Those are
 * every cell in the change tracker plus the edited cell itself. The selection is set to them and a
 * refresh is posted.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Computes the workbook's formulas again after a cell changed (off the screen's thread): the
 * cells whose values were worked out anew, and the changed cell itself, are drawn again.
 */
public final class RecalculationTask implements Runnable {
    private final QSCellGridControl grid;
    private final Cell cell;

    public RecalculationTask(QSCellGridControl grid, Cell cell) {
        this.grid = grid;
        this.cell = cell;
    }

    @Override
    public final void run() {
        SheetModel model = grid.getCellDataSource();
        SheetCollection workbook = model.getWorkbook();
        HashSet changed = new HashSet();
        // The model's lock is held across the recalculation and the reading of the change tracker,
        // so the tracked cells belong to this recalculation. The nested lock in recalculateAll is
        // the same monitor, so taking it again does not block.
        synchronized (model) {
            model.recalcScheduler.recalculateAll();
            for (Iterator it = workbook.getChangeTracker().cells.iterator(); it.hasNext();) {
                CellCoord coord = (CellCoord) it.next();
                // Tracked coordinates carry a sheet index, which becomes a sheet name, so cells on
                // other sheets are kept too.
                changed.add(new CellReference(workbook.getSheetName(coord.sheetIndex), coord.row, coord.column));
            }
        }
        if (cell != null) {
            // The edited cell is taken to be on the sheet shown now. A null cell only skips adding
            // it.
            changed.add(new CellReference(workbook.getSheetName(model.getSheetIndex()), cell.getRow(), cell.getColumn()));
        }
        // The grid is updated outside the lock, after every reference has been collected.
        grid.setSelectedCells(changed);
        grid.postRefresh();
    }
}
