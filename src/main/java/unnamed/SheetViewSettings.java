/*
 * Keeps one sheet's state in sorted maps: the cells in a map of rows, each row a map of columns,
 * plus heights per row, widths per column and formats of whole rows or columns, with a default for
 * anything unset. Merged ranges, frozen counts, focus, visibility and charts sit beside them.
 * shift moves cells, sizes and merges together when rows or columns are inserted or deleted,
 * mapping every index through movedPosition. The mutators of cells are package-private, so only
 * code in the same package can change the cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One sheet of a workbook: its cells by row and column (0-based), column widths (in 1/256 of a
 * character), row heights (in points), merged ranges and frozen panes.
 */
public class SheetViewSettings {
    /**
     * 8 * 256 + 200 = 2248 units, about 8.8 characters in the 1/256-character unit that column
     * widths use.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 8 * 256 + 200;
    public static final float DEFAULT_ROW_HEIGHT = 12.75f;

    private String name;
    /**
     * Row index to a TreeMap of column index to Cell; a row map is never kept empty, which
     * getLastColumn relies on when it calls lastKey.
     */
    private final TreeMap rows = new TreeMap();
    private final TreeMap columnWidths = new TreeMap();
    private final TreeMap rowHeights = new TreeMap();
    private final List merges = new ArrayList();
    private int frozenRows;
    private int frozenColumns;
    /**
     * Null until setOwner is called from within the package.
     */
    private SheetCollection owner;
    private boolean visible = true;
    private int focusRow;
    private short focusColumn;

    public SheetViewSettings(String name) {
        this.name = name;
    }

    public final SheetCollection getOwner() {
        return owner;
    }

    final void setOwner(SheetCollection owner) {
        this.owner = owner;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    // the rows and columns up to the last one that holds a cell.
    public final int getRowCount() {
        // An empty sheet gives 0, since getLastRow is then -1; cells in rows 0 and 9 give 10.
        return getLastRow() + 1;
    }

    public final int getColumnCount() {
        // The row that reaches furthest decides: rows whose last cells are in columns 2 and 5 give
        // 6.
        return getLastColumn() + 1;
    }

    public final boolean hasFrozenPanes() {
        return frozenRows > 0 || frozenColumns > 0;
    }

    public final FreezeSpec getFreezeSpec() {
        // Null when nothing is frozen, so callers test for null rather than for a 0 by 0 spec.
        return hasFrozenPanes() ? new FreezeSpec(frozenRows, frozenColumns) : null;
    }

    public final int getFocusRow() {
        return focusRow;
    }

    public final short getFocusColumn() {
        return focusColumn;
    }

    public final void setFocus(int row, short column) {
        focusRow = row;
        focusColumn = column;
    }

    public final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    public final Cell getCell(int row, int column) {
        // A missing row or a missing column in that row both give null.
        TreeMap r = (TreeMap) rows.get(Integer.valueOf(row));
        return r == null ? null : (Cell) r.get(Integer.valueOf(column));
    }

    /**
     * Makes the row map and the cell only when missing, so later calls for the same position
     * return the same Cell object.
     */
    final Cell getOrCreateCell(int row, int column) {
        TreeMap r = (TreeMap) rows.get(Integer.valueOf(row));
        if (r == null) {
            r = new TreeMap();
            rows.put(Integer.valueOf(row), r);
        }
        Cell c = (Cell) r.get(Integer.valueOf(column));
        if (c == null) {
            c = new Cell(row, column);
            r.put(Integer.valueOf(column), c);
        }
        return c;
    }

    final void putCell(Cell cell) {
        TreeMap r = (TreeMap) rows.get(Integer.valueOf(cell.getRow()));
        if (r == null) {
            r = new TreeMap();
            rows.put(Integer.valueOf(cell.getRow()), r);
        }
        // The cell is filed under its own row and column, replacing any cell already there.
        r.put(Integer.valueOf(cell.getColumn()), cell);
    }

    final void removeCell(int row, int column) {
        TreeMap r = (TreeMap) rows.get(Integer.valueOf(row));
        if (r != null) {
            r.remove(Integer.valueOf(column));
            // Dropping an emptied row keeps every stored row map non-empty, so getLastRow and
            // getLastColumn stay right.
            if (r.isEmpty()) {
                rows.remove(Integer.valueOf(row));
            }
        }
    }

    // every cell, row by row.
    public final List getCells() {
        // A new list on each call, filled in row order and then column order because both maps are
        // sorted; shift relies on it surviving rows.clear().
        List all = new ArrayList();
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            all.addAll(((TreeMap) it.next()).values());
        }
        return all;
    }

    // the last row and column that hold a cell, or -1.
    public final int getLastRow() {
        // rows is sorted by row index, so its last key is the highest row that holds a cell.
        return rows.isEmpty() ? -1 : ((Integer) rows.lastKey()).intValue();
    }

    public final int getLastColumn() {
        int last = -1;
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            // Each row's last key is its highest column; the result is the maximum over all rows.
            last = Math.max(last, ((Integer) ((TreeMap) it.next()).lastKey()).intValue());
        }
        return last;
    }

    public final int getColumnWidth(int column) {
        Integer w = (Integer) columnWidths.get(Integer.valueOf(column));
        return w == null ? DEFAULT_COLUMN_WIDTH : w.intValue();
    }

    public final void setColumnWidth(int column, int width) {
        columnWidths.put(Integer.valueOf(column), Integer.valueOf(width));
    }

    final Map getColumnWidths() {
        // Returns the live map, not a copy, so changes made through it change the sheet.
        return columnWidths;
    }

    public final float getRowHeight(int row) {
        Float h = (Float) rowHeights.get(Integer.valueOf(row));
        return h == null ? DEFAULT_ROW_HEIGHT : h.floatValue();
    }

    public final void setRowHeight(int row, float height) {
        rowHeights.put(Integer.valueOf(row), Float.valueOf(height));
    }

    final Map getRowHeights() {
        return rowHeights;
    }

    public final List getMerges() {
        return merges;
    }

    // the merged range that holds a cell, or null.
    public final CellRange getMergeAt(int row, int column) {
        for (Iterator it = merges.iterator(); it.hasNext();) {
            CellRange r = (CellRange) it.next();
            if (r.contains(row, column)) {
                return r;
            }
        }
        return null;
    }

    public final int getFrozenRows() {
        return frozenRows;
    }

    public final int getFrozenColumns() {
        return frozenColumns;
    }

    public final void setFreeze(int rows, int columns) {
        // Negative counts are clamped to 0: setFreeze(-1, 2) freezes two columns and no rows.
        frozenRows = Math.max(0, rows);
        frozenColumns = Math.max(0, columns);
    }

    // where a row (or column) goes when those from "from" on move by delta: -1 when a deletion
    // (delta < 0) takes it.
    static int movedPosition(int pos, int from, int delta) {
        // Inserting two rows at 5 (from 5, delta 2) moves row 7 to 9 and leaves row 3. Deleting
        // rows 3 and 4 is from 5, delta -2: row 6 becomes 4, row 4 gives -1 and row 2 stays, so
        // for a deletion "from" is the first index past the removed block.
        if (pos >= from) {
            return pos + delta;
        }
        return delta < 0 && pos >= from + delta ? -1 : pos;
    }

    // move the cells, sizes and merges at or past a row (or column) by delta.
    final void shift(boolean byRow, int from, int delta) {
        // The cells are copied out first so the row maps can be cleared and filled again; cells at
        // deleted positions are never put back.
        List cells = getCells();
        rows.clear();
        for (Iterator it = cells.iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            int pos = movedPosition(byRow ? c.getRow() : c.getColumn(), from, delta);
            if (pos >= 0) {
                // Each kept cell goes in as a copy made for its new position, filed by putCell
                // under that copy's row and column.
                putCell(byRow ? c.copyTo(pos, c.getColumn()) : c.copyTo(c.getRow(), pos));
            }
        }
        // Heights or widths move with their rows or columns; those of deleted ones are dropped.
        TreeMap sizes = byRow ? rowHeights : columnWidths;
        TreeMap moved = new TreeMap();
        for (Iterator it = sizes.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            int pos = movedPosition(((Integer) e.getKey()).intValue(), from, delta);
            if (pos >= 0) {
                moved.put(Integer.valueOf(pos), e.getValue());
            }
        }
        sizes.clear();
        sizes.putAll(moved);
        List kept = new ArrayList();
        for (Iterator it = merges.iterator(); it.hasNext();) {
            CellRange r = (CellRange) it.next();
            int nf = movedPosition(byRow ? r.firstRow : r.firstColumn, from, delta);
            int nl = movedPosition(byRow ? r.lastRow : r.lastColumn, from, delta);
            // A deleted first edge moves to the first index after the deletion, and a deleted last
            // edge to the index before it. Deleting rows 3 and 4 turns a merge of rows 3 to 6 into
            // 3 to 4, and a merge of rows 2 to 4 into 2 to 2.
            if (nf < 0) {
                nf = from + delta;
            }
            if (nl < 0) {
                nl = from + delta - 1;
            }
            CellRange m = byRow ? new CellRange(nf, r.firstColumn, nl, r.lastColumn, r.sheetIndex)
                    : new CellRange(r.firstRow, nf, r.lastRow, nl, r.sheetIndex);
            // A merge wholly inside the deletion ends with nl below nf and is dropped, as is one
            // that has shrunk to a single cell.
            if (nl >= nf && (m.lastRow > m.firstRow || m.lastColumn > m.firstColumn)) {
                kept.add(m);
            }
        }
        merges.clear();
        merges.addAll(kept);
    }

    // the sheet's charts (ChartModel2), in drawing order (sheet-fx).
    private final List charts = new ArrayList();

    public final List getCharts() {
        return charts;
    }
    // ---- the grid's settings of the sheet (CellRenderer) ----
    private boolean gridVisible = true;
    private final TreeMap columnFormats = new TreeMap();
    private final TreeMap rowFormats = new TreeMap();

    public final boolean isGridVisible() {
        return gridVisible;
    }

    public final void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    // the format of a whole column, or null.
    public final CellContent2 getColumnLayer(int column) {
        CellFormat f = (CellFormat) columnFormats.get(Integer.valueOf(column));
        // A new wrapper around the stored format on each call; null when the column has no format
        // of its own.
        return f == null ? null : new CellContent2(f);
    }

    public final void setColumnFormat(int column, CellFormat format) {
        columnFormats.put(Integer.valueOf(column), format);
    }

    // the format of a whole row, or null.
    public final RowFormat getRowFormat(int row) {
        CellFormat f = (CellFormat) rowFormats.get(Integer.valueOf(row));
        return f == null ? null : new RowFormat(f);
    }

    public final void setRowFormat(int row, CellFormat format) {
        rowFormats.put(Integer.valueOf(row), format);
    }

    // a hidden sheet is not laid out on the grid: its layout stays as it is (SheetController.reloadSheet).
    public final boolean hasFixedLayout() {
        return !visible;
    }
}
