/*
 * Refers to a row of the sheet by its index: single cells are looked up by row and column, and the
 * row's cells are filtered from all the sheet's cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One row of a sheet that holds cells, as the format panel walks it.
 */
public final class Row {
    private final SheetViewSettings sheet;
    private final int index;

    public Row(SheetViewSettings sheet, int index) {
        this.sheet = sheet;
        this.index = index;
    }

    public final Cell getCell(int column) {
        return sheet.getCell(index, column);
    }

    // the row's cells, left to right.
    public final List<Cell> getCells() {
        List<Cell> cells = new ArrayList<Cell>();
        // Walks every cell of the sheet on each call and keeps the list's order; the result is
        // empty, never null, for a row without cells.
        for (Iterator it = sheet.getCells().iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            if (c.getRow() == index) {
                cells.add(c);
            }
        }
        return cells;
    }
}
