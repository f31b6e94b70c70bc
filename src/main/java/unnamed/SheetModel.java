/*
 * Holds the open SheetCollection and the selection, passes cell edits and row and column changes
 * on to the collection, and maps rows and columns to pixel positions for the grid. A load replaces
 * the document and sets the row and column limits from its format. finishLoad then selects the
 * active sheet's focus cell and resets the view. Every change of selection goes through select,
 * which tells the content listener and then each other registered listener once. Pixel positions
 * come from the laid-out offset arrays under drawLock and colLock when they exist, and otherwise
 * from the sheet's stored sizes. Most methods need a loaded document.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.app.Activity;

import com.qo.android.quicksheet.actions.ActionsFactory;

/**
 * The open workbook as the sheet screen works on it: the cells of the active sheet, entering
 * text and formulas, formatting, rows and columns, merges, frozen panes, find, load and save.
 */
public final class SheetModel {
    /**
     * Replaced by every load, including the ones that SheetAction's undo and redo perform, so a
     * collection held elsewhere goes stale after them.
     */
    public SheetCollection document;
    public boolean loaded;
    // the selected cells on the active sheet, and how they are being edited (3 and 4: a cell's
    // text is being edited, so the selection is not widened to its merged block).
    public CellRange selection = new CellRange(0, 0, 0, 0, 0);
    public int editState;
    /**
     * Set by attachActivity.
     */
    public Activity host;
    private ViewListener viewListener;
    private ContentListener contentListener;
    // computes the formulas again off the screen's thread (the .xlsx screen queues it when a page is ready).
    public final RecalcScheduler recalcScheduler = new RecalcScheduler(this);

    /**
     * Leaves zoom null, so every size is reported at factor 1.
     */
    public SheetModel() {
    }

    /**
     * Read a workbook with the strategy for its format.
     *
     * @throws IOException when the file is damaged
     */
    public final void load(InputStream input, FormatStrategy strategy) throws IOException {
        document = strategy.read(input);
        // Must be set before the two limits below, which read it.
        isExcel2007 = !(document instanceof XlsCollection);
        // The layout counts start at the format's full size; refreshRowLayout and
        // refreshColumnLayout set them again.
        rowCount = getMaxRowCount();
        colCount = getMaxColumnCount();
        loaded = true;
    }

    public final void save(OutputStream out, FormatStrategy strategy) throws IOException {
        // Writes with whatever strategy is given, which need not match the format the workbook was
        // read with.
        strategy.write(document, out);
    }

    // save the active sheet as comma-separated values.
    public final void saveCsv(OutputStream out) throws IOException {
        document.writeCsv(document.getActiveSheetIndex(), out);
    }

    public final SheetCollection getCollection() {
        return document;
    }

    public final SheetCollection getSheets() {
        return document;
    }

    public final int getActiveSheetIndex() {
        return document.getActiveSheetIndex();
    }

    public final void setActiveSheetIndex(int index) {
        // The collection ignores an index that is out of range. Comparing before and after means a
        // bad or unchanged index neither moves the selection nor notifies the view.
        int before = document.getActiveSheetIndex();
        document.setActiveSheetIndex(index);
        if (document.getActiveSheetIndex() != before) {
            SheetViewSettings sheet = getActiveSheet();
            // The new sheet's stored focus cell becomes the selection, tagged with the new sheet's
            // index.
            select(new CellRange(sheet.getFocusRow(), sheet.getFocusColumn(), sheet.getFocusRow(), sheet.getFocusColumn(),
                    document.getActiveSheetIndex()));
            if (viewListener != null) {
                viewListener.onIndexChanged(document.getActiveSheetIndex());
            }
        }
    }

    public final void attachActivity(Activity activity) {
        host = activity;
        // The factory is a single shared instance, so the model attached last is the one its
        // actions work on; applyFreeze depends on this.
        ActionsFactory.getInstance().setActivity(activity);
        ActionsFactory.getInstance().setSheetModel(this);
    }

    // the listener told when the selection changes (the screen's toolbar).
    public final void setContentListener(ContentListener listener) {
        contentListener = listener;
    }

    private void select(CellRange range) {
        selection = range;
        if (contentListener != null) {
            contentListener.onSelectionChanged(range);
        }
        // Copied first so that a listener may add or remove listeners while it is being told.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            // a listener of both kinds hears it once
            if (all[i] instanceof ContentListener) {
                // Skipped by reference, because contentListener was already told above.
                if (all[i] != contentListener) {
                    ((ContentListener) all[i]).onSelectionChanged(range);
                }
            } else if (all[i] instanceof CellSelectionListener) {
                ((CellSelectionListener) all[i]).onSelectionChanged(range);
            }
        }
    }

    // lets go of what the last computation kept; values are computed again as they are read.
    public final void releaseMemory() {
        document.releaseMemory();
    }

    // computes the workbook's formulas again, as when its sheet is shown again.
    public final void reload() {
        document.recalculate();
    }

    public final void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    // after a load: the first sheet's focus cell is selected.
    public final void finishLoad() {
        // loaded follows the document, so a read that left it null shows nothing.
        loaded = document != null;
        if (loaded) {
            SheetViewSettings sheet = getActiveSheet();
            // The selection moves to the active sheet's stored focus cell before the view listener
            // resets.
            select(new CellRange(sheet.getFocusRow(), sheet.getFocusColumn(), sheet.getFocusRow(), sheet.getFocusColumn(),
                    document.getActiveSheetIndex()));
            if (viewListener != null) {
                viewListener.onReset();
            }
        }
    }

    public final SheetViewSettings getActiveSheetSettings() {
        return getActiveSheet();
    }

    // the sheet keeps the selected cell as its focus, to select it again when it is shown.
    public final void storeSheetSettings(SheetViewSettings settings) throws IOException {
        // Only a selection on that same sheet is stored, since a selection from another sheet
        // would give this one the wrong focus. Columns fit in the short because neither format
        // goes past 16384.
        if (settings != null && selection != null && selection.sheetIndex == document.getSheetIndex(settings)) {
            settings.setFocus(selection.firstRow, (short) selection.firstColumn);
        }
    }

    // selects one cell of the active sheet.
    public final void setFocus(int row, short column) {
        select(new CellRange(row, column, row, column, document.getActiveSheetIndex()));
        // Also stored on the sheet, so switching away and back selects this cell again.
        getActiveSheet().setFocus(row, column);
    }

    public final boolean isMerged(CellCoord cell) {
        return mergeAt(cell.sheetIndex, cell.row, cell.column) != null;
    }

    private CellRange mergeAt(int sheet, int row, int column) {
        // A sheet index out of range counts as unmerged instead of throwing.
        return sheet < 0 || sheet >= document.getSheetCount() ? null : document.getSheet(sheet).getMergeAt(row, column);
    }

    // the bounds of the merged block that holds a cell of the active sheet (the cell's own row
    // and column when it is not merged).
    public final int getMergeStartRow(int row, int column) {
        CellRange r = mergeAt(document.getActiveSheetIndex(), row, column);
        // Example: a merge covering rows 2 to 4 and columns 1 to 3 gives start row 2 and end row 4
        // for cell (3, 2); an unmerged cell gives its own row.
        return r == null ? row : r.firstRow;
    }

    public final int getMergeEndRow(int row, int column) {
        CellRange r = mergeAt(document.getActiveSheetIndex(), row, column);
        return r == null ? row : r.lastRow;
    }

    public final int getMergeStartCol(int row, int column) {
        CellRange r = mergeAt(document.getActiveSheetIndex(), row, column);
        return r == null ? column : r.firstColumn;
    }

    public final int getMergeEndCol(int row, int column) {
        CellRange r = mergeAt(document.getActiveSheetIndex(), row, column);
        return r == null ? column : r.lastColumn;
    }

    // freezes the panes above and left of a cell of the open workbook, as an action that can be
    // undone.
    public static void applyFreeze(CellCoord corner) {
        // Static and acting through the factory, so it needs attachActivity to have run.
        ActionsFactory.getInstance().execute(ActionsFactory.freeze(corner));
    }

    public final SheetViewSettings getActiveSheet() {
        return document.getSheet(document.getActiveSheetIndex());
    }

    public final Cell getCellAt(int row, int column) {
        return getActiveSheet().getCell(row, column);
    }

    public final Cell getCell(int row, int column) {
        return getCellAt(row, column);
    }

    // the text the grid shows in a cell of the active sheet.
    public final String getDisplayText(int row, int column) {
        Cell c = getCellAt(row, column);
        return c == null ? "" : c.getDisplayText();
    }

    /**
     * Enter text into a cell of the active sheet.
     *
     * @throws FormulaParser.SyntaxError for a formula that does not parse
     */
    public final void setCellText(int row, int column, String text) throws FormulaParser.SyntaxError {
        // A SyntaxError ends the call here, so edit listeners hear only of entries that were
        // stored.
        document.setCellText(document.getActiveSheetIndex(), row, column, text);
        // Copied so that an editor may remove itself while it is being told.
        Object[] all = editListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((EditListener) all[i]).onCellUpdated();
        }
    }

    // the format of a cell, to change; the cell is made when it does not exist.
    public final CellFormat editFormat(int row, int column) {
        Cell c = getActiveSheet().getOrCreateCell(row, column);
        // The object that copy() returns is both put on the cell and returned, so the caller's
        // changes land on this cell's format.
        CellFormat f = c.getFormat().copy();
        c.setFormat(f);
        return f;
    }

    public final void insertRows(int row, int count) {
        document.shiftCells(document.getActiveSheetIndex(), true, row, count);
    }

    public final void deleteRows(int row, int count) {
        // Passes a negative count, which SheetCollection.shiftCells reads as a deletion.
        document.shiftCells(document.getActiveSheetIndex(), true, row, -count);
    }

    public final void insertColumns(int column, int count) {
        document.shiftCells(document.getActiveSheetIndex(), false, column, count);
    }

    public final void deleteColumns(int column, int count) {
        document.shiftCells(document.getActiveSheetIndex(), false, column, -count);
    }

    // merge a range: ranges it overlaps are unmerged first, and only the top-left cell keeps
    // its content.
    public final void merge(CellRange range) {
        // Merges that overlap the range only in part are dropped whole, so no two merges overlap.
        unmerge(range);
        SheetViewSettings s = getActiveSheet();
        for (int r = range.firstRow; r <= range.lastRow; r++) {
            for (int c = range.firstColumn; c <= range.lastColumn; c++) {
                if (r != range.firstRow || c != range.firstColumn) {
                    // Removed even when formatted, so the covered cells lose their formats as well
                    // as their values.
                    s.removeCell(r, c);
                }
            }
        }
        s.getMerges().add(range);
        // Formulas that read the removed cells are computed again.
        document.recalculate();
    }

    public final void unmerge(CellRange range) {
        for (Iterator it = getActiveSheet().getMerges().iterator(); it.hasNext();) {
            if (((CellRange) it.next()).intersects(range)) {
                // Removed through the iterator, which lets entries be dropped while the list is
                // walked.
                it.remove();
            }
        }
    }

    public final void setFreeze(int rows, int columns) {
        getActiveSheet().setFreeze(rows, columns);
    }

    // height a row needs for its largest font, in points.
    public final void autoFitRow(int row) {
        SheetViewSettings s = getActiveSheet();
        float largest = 0;
        // Scans every cell of the sheet, not just the cells of the row.
        for (Iterator it = s.getCells().iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            if (c.getRow() == row) {
                // An unformatted cell counts as a 10-point font.
                largest = Math.max(largest, c.hasFormat() ? c.getFormat().fontSize : 10f);
            }
        }
        // Example: fonts of 10 and 14 points give 14 × 1.3 = 18.2 points. A row with no cells
        // takes the default height.
        s.setRowHeight(row, largest == 0 ? SheetViewSettings.DEFAULT_ROW_HEIGHT : largest * 1.3f);
    }

    /**
     * Find text in the shown values of the active sheet, row by row, after a cell (or from the
     * start when row is -1).
     *
     * @return row and column of the next cell that holds it, or null
     */
    public final int[] find(String text, int afterRow, int afterColumn, boolean matchCase) {
        // Lower-cased once; each cell's text is lower-cased too when matchCase is off.
        String needle = matchCase ? text : text.toLowerCase();
        for (Iterator it = getActiveSheet().getCells().iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            // Skips cells at or before the starting cell, and with row -1 every cell passes. The
            // answer is the first hit in the order that getCells returns.
            if (c.getRow() < afterRow || (c.getRow() == afterRow && c.getColumn() <= afterColumn)) {
                continue;
            }
            String shown = matchCase ? c.getDisplayText() : c.getDisplayText().toLowerCase();
            // An empty search text matches the first cell past the start.
            if (shown.indexOf(needle) >= 0) {
                return new int[] {c.getRow(), c.getColumn()};
            }
        }
        return null;
    }

    // the screen's zoom, and the row and column offsets laid out at zoomAtLayout: a zoom change
    // rescales them (Quicksheet.applyZoomScale) under drawLock and colLock.
    public AppSettings zoom;
    public float zoomAtLayout = 1.0F;
    public final Object drawLock = new Object();
    public final Object colLock = new Object();
    public float[] rowOffsets;
    public float[] colOffsets;
    public int rowCount;
    public int colCount;
    /**
     * Emptied by refreshCellLayout.
     */
    public final java.util.Map layoutCache = new java.util.HashMap();

    public SheetModel(AppSettings zoom) {
        // The zoom supplies getScale for every pixel size below.
        this.zoom = zoom;
    }

    /**
     * Read a workbook with the strategy for its format, telling the screen when the reading
     * starts and when it is done. The path and the restriction are the screen's; the model reads
     * the stream.
     *
     * @throws IOException when the file is damaged
     */
    public final void load(InputStream input, SheetLoadCallback listener, FormatStrategy strategy, String path, boolean restricted)
            throws IOException {
        listener.onLoadStarted();
        // If reading throws, onLoadFinished is not called and the exception reaches the caller.
        load(input, strategy);
        listener.onLoadFinished();
    }

    // the border lines of the selected cells, as the border tab shows them.
    public final BorderState getBorderState() {
        // Builds a new object on each call.
        return new BorderState(this);
    }

    // ---- the grid's view of the active sheet: sizes and places in pixels at the zoom ----

    // true for a workbook with .xlsx limits (1048576 rows, 16384 columns), false for an .xls one.
    public boolean isExcel2007 = true;
    private int viewWidth;
    private int viewHeight;
    /**
     * Cleared by every layout refresh and set true only through setLayoutValid.
     */
    private boolean layoutValid;
    /**
     * Only setExtendingSelection and resetInput change it.
     */
    private boolean extendingSelection;
    // the ranges the grid outlines while a formula is typed: its references, in three colours.
    private final List rangeList = new ArrayList();
    private final List secondaryRangeList = new ArrayList();
    private final List tertiaryRangeList = new ArrayList();

    public final int getSheetIndex() {
        return document.getActiveSheetIndex();
    }

    public final AppSettings getZoom() {
        return zoom;
    }

    // the factor the grid multiplies sizes by (1 before the screen sets its zoom).
    private float zoomFactor() {
        return zoom == null ? 1f : zoom.getScale();
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final SheetCollection getWorkbook() {
        return document;
    }

    // the rows and columns of the active sheet up to the last one that holds a cell.
    public final int getRowCount() {
        return getActiveSheet().getRowCount();
    }

    public final int getColumnCount() {
        return getActiveSheet().getColumnCount();
    }

    public final int getMaxRowCount() {
        // Row limits by format: 1048576 rows for .xlsx and 65536 for .xls.
        return isExcel2007 ? 1048576 : 65536;
    }

    public final int getMaxColumnCount() {
        return isExcel2007 ? 16384 : SpreadsheetLimits.MAX_2003_COLUMN_NUM;
    }

    // a column width (1/256 of a character) and a row height (points) in pixels at zoom 100.
    private static int columnPixels(int width) {
        // Counts 7 pixels per character, with +128 rounding to the nearest pixel. Example: 2340
        // gives 16380, and (16380 + 128) / 256 = 64.
        return (width * 7 + 128) / 256;
    }

    private static int rowPixels(float height) {
        // Converts points to pixels at 4/3 (72 points to 96 pixels). Example: 15 points gives 20
        // pixels.
        return Math.round(height * 4 / 3);
    }

    public final int getDefaultColumnWidth() {
        return columnPixels(SheetViewSettings.DEFAULT_COLUMN_WIDTH);
    }

    public final int getDefaultRowHeight() {
        return rowPixels(SheetViewSettings.DEFAULT_ROW_HEIGHT);
    }

    // the left edge of a column, in pixels at the zoom.
    public final int getColumnPosition(int column) {
        synchronized (colLock) {
            // Laid-out offsets hold colCount + 1 edges, so index colCount is the right edge of the
            // last column. The lock is released before the slower path below.
            if (colOffsets != null && column >= 0 && column <= colCount) {
                return Math.round(colOffsets[column]);
            }
        }
        int def = getDefaultColumnWidth();
        // Without a layout, every column starts at the default width, and each stored width to the
        // left replaces the default. A long keeps the product from overflowing before the zoom is
        // applied. Example: default 64 and column 1 stored as 100 pixels give column 3 a position
        // of 3 × 64 + 36 = 228.
        long x = (long) column * def;
        for (Iterator it = getActiveSheet().getColumnWidths().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (((Integer) e.getKey()).intValue() < column) {
                x += columnPixels(((Integer) e.getValue()).intValue()) - def;
            }
        }
        return Math.round(x * zoomFactor());
    }

    // the top edge of a row, in pixels at the zoom.
    public final int getRowPosition(int row) {
        synchronized (drawLock) {
            // Works as for columns, over rowCount + 1 row edges.
            if (rowOffsets != null && row >= 0 && row <= rowCount) {
                return Math.round(rowOffsets[row]);
            }
        }
        int def = getDefaultRowHeight();
        // Makes the same correction as for columns, from stored row heights in points.
        long y = (long) row * def;
        for (Iterator it = getActiveSheet().getRowHeights().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (((Integer) e.getKey()).intValue() < row) {
                y += rowPixels(((Float) e.getValue()).floatValue()) - def;
            }
        }
        return Math.round(y * zoomFactor());
    }

    public final int getColumnWidth(int column) {
        // The difference of two rounded edges, so widths always add up exactly to the positions.
        return getColumnPosition(column + 1) - getColumnPosition(column);
    }

    public final int getRowHeight(int row) {
        return getRowPosition(row + 1) - getRowPosition(row);
    }

    // the column that a point at x pixels (at the zoom) falls in.
    public final int getColumnAt(int x) {
        // Binary search for the last column whose left edge is at or before x; mid rounds up so
        // that low always moves. Example: 64-pixel columns at zoom 1 and x = 130 give column 2
        // (edge 128). An x left of 0 gives 0, and one past the end gives the last column.
        int low = 0;
        int high = getMaxColumnCount() - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (getColumnPosition(mid) <= x) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    // the row that a point at y pixels (at the zoom) falls in.
    public final int getRowAt(int y) {
        int low = 0;
        // The same search over row edges, bounded by the format's row limit.
        int high = getMaxRowCount() - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (getRowPosition(mid) <= y) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    // rows and columns of a sheet that are hidden (no height or no width).
    public final Set getHiddenRows(int sheetIndex) {
        Set hidden = new HashSet();
        for (Iterator it = document.getSheet(sheetIndex).getRowHeights().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // Only rows with a stored height of zero count, so rows with no stored height are
            // never listed.
            if (((Float) e.getValue()).floatValue() == 0) {
                hidden.add(e.getKey());
            }
        }
        return hidden;
    }

    public final Set getHiddenColumns(int sheetIndex) {
        Set hidden = new HashSet();
        for (Iterator it = document.getSheet(sheetIndex).getColumnWidths().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // Only columns with a stored width of zero count.
            if (((Integer) e.getValue()).intValue() == 0) {
                hidden.add(e.getKey());
            }
        }
        return hidden;
    }

    public final boolean isRowHidden(int row) {
        return getActiveSheet().getRowHeight(row) == 0;
    }

    public final boolean isColumnHidden(int column) {
        return getActiveSheet().getColumnWidth(column) == 0;
    }

    public final boolean isCellHidden(int row, int column) {
        return isRowHidden(row) || isColumnHidden(column);
    }

    public final boolean hasMerges() {
        return !getActiveSheet().getMerges().isEmpty();
    }

    public final boolean isMerged(int row, int column) {
        return mergeAt(document.getActiveSheetIndex(), row, column) != null;
    }

    public final boolean isInMerge(CellCoord cell) {
        return isMerged(cell);
    }

    public final List getMergedRegions() {
        return getActiveSheet().getMerges();
    }

    // how many rows and columns the merged block holding a cell spans (1 when not merged).
    public final int getMergeRowSpan(int row, int column) {
        // Example: the merge of rows 2 to 4 gives a span of 3; an unmerged cell gives 1.
        return getMergeEndRow(row, column) - getMergeStartRow(row, column) + 1;
    }

    public final int getMergeColumnSpan(int row, int column) {
        return getMergeEndCol(row, column) - getMergeStartCol(row, column) + 1;
    }

    /**
     * A cell of a sheet.
     *
     * @param create make the cell when it does not exist yet
     * @return the cell, or null
     */
    public final Cell getCell(int row, int column, int sheetIndex, boolean create) {
        SheetViewSettings sheet = document.getSheet(sheetIndex);
        // Creating adds the cell to the sheet even if nothing is then stored in it.
        return create ? sheet.getOrCreateCell(row, column) : sheet.getCell(row, column);
    }

    public final Cell getCell(CellCoord cell, boolean create) {
        return getCell(cell.row, cell.column, cell.sheetIndex, create);
    }

    public final Cell getCell(CellCoord cell, boolean create, int sheetIndex) {
        return getCell(cell.row, cell.column, sheetIndex, create);
    }

    public final Cell findCell(CellCoord cell) {
        return getCell(cell, false);
    }

    // whether a cell holds a value to draw.
    public final boolean hasContent(CellCoord cell) {
        Cell c = findCell(cell);
        // Compared by identity with the shared blank, so a formula whose value is that blank
        // counts as empty.
        return c != null && c.getValue() != BlankValue.INSTANCE;
    }

    // what the formula bar shows for a cell of the active sheet.
    public final String getCellText(int row, int column) {
        Cell c = getCellAt(row, column);
        // Returns the edit text, whereas the grid shows getDisplayText.
        return c == null ? "" : c.getEditText();
    }

    // the cursor cell: the first cell of the selection.
    public final int getSelectedRow() {
        return selection.firstRow;
    }

    public final int getSelectedColumn() {
        return selection.firstColumn;
    }

    public final CellRange getSelectionRange() {
        // Returns the model's own range object.
        return selection;
    }

    public final void setSelectionRange(CellRange range) {
        // Goes through select, so every listener hears it even when the range is unchanged;
        // SheetAction.notifyChanged relies on this to refresh.
        select(range);
    }

    public final void selectCell(int row, int column) {
        select(new CellRange(row, column, row, column, document.getActiveSheetIndex()));
    }

    // the cell at the top left of the grid's scroll position (scrollRow, scrollColumn), which the
    // grid makes active after a touch; the selection stays where the touch put it.
    public final void setActiveRow(int row) {
        // Sets only the scroll position, and no listener is told.
        scrollRow = row;
    }

    public final void setActiveColumn(int column) {
        scrollColumn = column;
    }

    // how the selection grows (2 a block of cells, 3 and 4 along a column or a row), kept in
    // editState.
    public final int getSelectionMode() {
        return editState;
    }

    public final void setSelectionMode(int mode) {
        // Only CellSelectionListeners are told; an object that is only a ContentListener is not.
        editState = mode;
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof CellSelectionListener) {
                ((CellSelectionListener) all[i]).onSelectionModeChanged(mode);
            }
        }
    }

    // while set, moving the cursor widens the selection instead of moving it.
    public final boolean isExtendingSelection() {
        return extendingSelection;
    }

    public final void setExtendingSelection(boolean extending) {
        extendingSelection = extending;
    }

    public final void setViewWidth(int width) {
        viewWidth = width;
    }

    public final void setViewHeight(int height) {
        viewHeight = height;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    // lays out the left edge of every column of the active sheet at the zoom (colOffsets, through
    // colCount), which a zoom change then rescales.
    public final void refreshColumnLayout() {
        // Marked invalid before the lock is taken.
        layoutValid = false;
        synchronized (colLock) {
            colOffsets = null;
            // Always the format's full column count rather than the sheet's used part, which means
            // 16385 edges for .xlsx.
            colCount = getMaxColumnCount();
            float[] offsets = new float[colCount + 1];
            SheetViewSettings sheet = getActiveSheet();
            float factor = zoomFactor();
            for (int c = 0; c < colCount; c++) {
                // Example: a 64-pixel column at zoom 1.5 adds 96. Edges accumulate as floats and
                // are rounded only when read.
                offsets[c + 1] = offsets[c] + columnPixels(sheet.getColumnWidth(c)) * factor;
            }
            colOffsets = offsets;
            // Records the factor the offsets were built at, from which a later zoom change
            // rescales them.
            zoomAtLayout = factor;
        }
    }

    // lays out the top edge of every row of the active sheet at the zoom (rowOffsets, through
    // rowCount).
    public final void refreshRowLayout() {
        layoutValid = false;
        synchronized (drawLock) {
            rowOffsets = null;
            // Uses the full row count too: 1048577 floats for .xlsx, rebuilt on every call.
            rowCount = getMaxRowCount();
            float[] offsets = new float[rowCount + 1];
            SheetViewSettings sheet = getActiveSheet();
            Map heights = sheet.getRowHeights();
            float factor = zoomFactor();
            float standard = getDefaultRowHeight() * factor;
            for (int r = 0; r < rowCount; r++) {
                // An empty height map skips the lookup, and rows with no stored height take the
                // default scaled height. Example: 30 points gives 40 pixels, times the factor.
                Float h = heights.isEmpty() ? null : (Float) heights.get(Integer.valueOf(r));
                offsets[r + 1] = offsets[r] + (h == null ? standard : rowPixels(h.floatValue()) * factor);
            }
            rowOffsets = offsets;
            zoomAtLayout = factor;
        }
    }

    // forgets the cells' laid-out pictures.
    public final void refreshCellLayout() {
        layoutValid = false;
        layoutCache.clear();
    }

    public final void setLayoutValid(boolean valid) {
        layoutValid = valid;
    }

    public final boolean isLayoutValid() {
        return layoutValid;
    }

    // lets go of the values the workbook keeps computed.
    public final void trimCache(int keep) {
        releaseMemory();
    }

    public final List getRangeList() {
        return rangeList;
    }

    public final List getSecondaryRangeList() {
        return secondaryRangeList;
    }

    public final List getTertiaryRangeList() {
        return tertiaryRangeList;
    }

    // where the sheets bar is laid out (the screen's bar sets itself in it).
    public final SheetsBarLayout sheetsBarLayout = new SheetsBarLayout();



    // the rows of the active sheet that hold cells, top to bottom, and one row (null when empty).
    public final List getRows() {
        // A new Row starts whenever the row number differs from the previous cell's, so each row
        // appears once only if getCells keeps a row's cells together.
        List rows = new ArrayList();
        int last = -1;
        for (Iterator it = getActiveSheet().getCells().iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            if (c.getRow() != last) {
                last = c.getRow();
                rows.add(new Row(getActiveSheet(), last));
            }
        }
        return rows;
    }

    public final Row getRow(int row) {
        // Builds a fresh Row on each call, scanning every cell of the sheet.
        for (Iterator it = getActiveSheet().getCells().iterator(); it.hasNext();) {
            if (((Cell) it.next()).getRow() == row) {
                return new Row(getActiveSheet(), row);
            }
        }
        return null;
    }

    // a cell of the active sheet as it is measured to fit its row or column, at the zoom.
    public final CellBounds getCellBounds(int row, int column) {
        // The cell is null for an empty position, and the factor is 1 until a zoom is set.
        return new CellBounds(getCellAt(row, column), zoom == null ? 1f : zoom.getScale());
    }

    // ---- hyperlinks (sheet-fx): the link of the selected cell, as the link menu items read it ----

    // the sheet whose selected cell's link the menu shows: the active one.
    public final int getSelectedIndex() {
        return getActiveSheetIndex();
    }

    // the hyperlink of the selected cell on a sheet, or null.
    public final LinkTarget getLink(int sheetIndex) {
        // Uses the selection's row and column on the given sheet, whichever sheet the selection
        // belongs to.
        Cell cell = getCell(selection.firstRow, selection.firstColumn, sheetIndex, false);
        return cell != null ? cell.getHyperlink() : null;
    }

    public final LinkTarget getSelectedLink() {
        return getLink(getSelectedIndex());
    }

    // gives the selected cell a hyperlink (null removes it).
    public final void setSelectedLink(LinkTarget link) {
        // A cell is made only when a link is set, so removing a link from an empty position
        // creates nothing.
        Cell cell = getCell(selection.firstRow, selection.firstColumn, getActiveSheetIndex(), link != null);
        if (cell != null) {
            cell.setHyperlink(link);
        }
    }

    // ---- what the sheet controller reads and keeps on the model ----

    // the views and tools that hear of the model's changes (a ContentListener hears of each new
    // selection).
    private final List listeners = new ArrayList();
    // set while the controller's insert tool (drawing on the sheet) is in use.
    public boolean insertMode;
    // the cell at the top left of the grid's scroll position.
    public int scrollColumn;
    public int scrollRow;

    public final void addListener(Object listener) {
        // Ignores null and duplicates, where contains compares with equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public final boolean isFrozenRow(int row) {
        // Example: two frozen rows make rows 0 and 1 frozen.
        return row < getActiveSheet().getFrozenRows();
    }

    public final boolean isFrozenColumn(int column) {
        return column < getActiveSheet().getFrozenColumns();
    }

    // the cursor cell, or null when it is empty.
    public final Cell getActiveCellValue() {
        return getCellAt(getSelectedRow(), getSelectedColumn());
    }

    // what a typed formula is checked against: the workbook's sheets and their cells.
    public final FormulaParser.CellSource getFormulaContext() {
        return document;
    }

    // when a cell's text is about to be edited: the selection stops growing and stays as it is
    // (the editor starts on every change of the selection: the bar shows the cursor cell's text).
    public final void resetInput() {
        extendingSelection = false;
    }

    // lays the active sheet out again: its columns, its rows and its cells' pictures.
    public final void refreshLayout() {
        // Lays out columns, then rows, then clears the cell cache; each step marks the layout
        // invalid.
        refreshColumnLayout();
        refreshRowLayout();
        refreshCellLayout();
    }

    // the cell editors told when a cell's content has been entered.
    private final List editListeners = new ArrayList();

    // a cell editor (the formula bar, the editor over the cell): told of cell updates, and, as the
    // edited cell follows the selection, of the selection's changes like every listener.
    public final void addEditListener(EditListener listener) {
        // Also added to the general listeners, whose own duplicate check keeps it from being added
        // twice.
        if (!editListeners.contains(listener)) {
            editListeners.add(listener);
        }
        addListener(listener);
    }

    // ---- a range's cells as a chart's series reads them (sheet-fx: ChartSeriesController) ----

    // the shown text of each cell of a range that has some, by its place in the range (0 the
    // first cell, row by row), in that order.
    public final Map getCellTexts(CellRange range) {
        // Sorted by index. The index counts empty cells too, so gaps show where cells are empty.
        // Example: in a range of two rows and three columns, the first cell of the second row is
        // index 3.
        Map texts = new java.util.TreeMap();
        int index = 0;
        for (int r = range.firstRow; r <= range.lastRow; r++) {
            for (int c = range.firstColumn; c <= range.lastColumn; c++, index++) {
                Cell cell = getCell(r, c, range.sheetIndex, false);
                String text = cell != null ? cell.getDisplayText() : null;
                if (text != null && text.length() > 0) {
                    texts.put(Integer.valueOf(index), text);
                }
            }
        }
        return texts;
    }

    // the number of each cell of a range that holds one, by its place in the range.
    public final Map getCellNumbers(CellRange range) {
        Map numbers = new java.util.TreeMap();
        int index = 0;
        for (int r = range.firstRow; r <= range.lastRow; r++) {
            for (int c = range.firstColumn; c <= range.lastColumn; c++, index++) {
                Cell cell = getCell(r, c, range.sheetIndex, false);
                // Only cells whose value is a NumberValue count; text that looks numeric is left
                // out.
                if (cell != null && cell.getValue() instanceof NumberValue) {
                    numbers.put(Integer.valueOf(index), Double.valueOf(((NumberValue) cell.getValue()).getNumberValue()));
                }
            }
        }
        return numbers;
    }

    // ---- merged regions and overflowing text as the cell pictures draw them (sheet-fx:
    // CellPictureRenderer) ----

    // whether the cell is the first (top left) cell of a merged region.
    public final boolean isMergeOrigin(CellCoord cell) {
        // True only for the top-left cell of a merge.
        return isMerged(cell) && getMergeStartRow(cell.row, cell.column) == cell.row
                && getMergeStartCol(cell.row, cell.column) == cell.column;
    }

    // the merged region whose first cell this is, to draw.
    public final DrawingEx getMergedRegion(CellCoord cell) {
        // Wraps the cell as it is, which is null when the cell does not exist.
        return new DrawingEx(getCell(cell.row, cell.column, cell.sheetIndex, false));
    }

    /**
     * The cell of the row, left of an empty cell, whose text runs over into it: the nearest cell
     * on the left with text, when its text is wider than the columns up to this one and is not
     * kept within its cell; null when there is none, or when the empty cell's column is hidden.
     */
    public final Cell findOverflowingCell(CellCoord cell, boolean columnVisible) {
        if (!columnVisible) {
            return null;
        }
        // Walks left past empty cells, and the first cell with text decides.
        for (int c = cell.column - 1; c >= 0; c--) {
            Cell left = getCell(cell.row, c, cell.sheetIndex, false);
            if (left == null || left.getText() == null || left.getText().length() == 0) {
                continue;
            }
            // Text kept within its cell, or text in a merged cell, never runs over.
            if (ChartUtils.isTextClipped(left) || isMerged(cell.row, c)) {
                return null;
            }
            int reach = new ObjectRenderer(left).measureWidth();
            // Compares the text's measured width with the distance from that cell's left edge to
            // this one's. Example: with 64-pixel columns and text 150 pixels wide in column 1,
            // column 3 is 128 away, so the text runs into it; column 4 is 192 away, so it does
            // not.
            return reach > getColumnPosition(cell.column) - getColumnPosition(c) ? left : null;
        }
        return null;
    }

    // selects again the cell a sheet keeps as its focus, as when the sheet is shown again.
    public final void restoreSelectedSheet(SheetViewSettings sheet) {
        setFocus(sheet.getFocusRow(), sheet.getFocusColumn());
    }

    // the factor the headers scale their labels by: the zoom.
    public final float getScale() {
        return zoomFactor();
    }

    // the last row the grid shows (QSCellGridControl.updateVisibleCells), where the row header's
    // labels end.
    public int lastVisibleRow;
    public int lastVisibleColumn;
    // the active sheet's grid settings (CellRenderer).
    public final SheetViewSettings getSettings() {
        return getActiveSheet();
    }

    public final RowFormat getRowFormat(int row) {
        return getActiveSheet().getRowFormat(row);
    }
    // the objects over the active sheet (SheetController.getSheetObjects).
    public final SheetObjects sheetObjects = new SheetObjects(this);
    // formats the cells' values for the grid (the number format of each cell, as Excel shows it).
    public final org.apache.poi.ss.usermodel.DataFormatter cellFormatter = new org.apache.poi.ss.usermodel.DataFormatter();
    // the grid view's touch state; its controller is the sheet's controller (SheetController).
    public final SheetViewState viewState = new SheetViewState();
    // where the grid's scrolling part begins in the grid view, in pixels: the header and the frozen
    // columns (rows) stand before it, and a cursor cell scrolled under them is brought out again.
    public int scrollMarginX;
    public int scrollMarginY;

    // the cells of a range on the active sheet lose their formats (QSCellGridControl.clearFormats).
    public final void clearFormats(CellRange range) {
        // Walks over a copy of the sheet's cell list; values stay, and only the formats become
        // null.
        for (Iterator it = new ArrayList(getActiveSheet().getCells()).iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            if (range.contains(c.getRow(), c.getColumn())) {
                c.setFormat(null);
            }
        }
    }

    // ---- a chart made from a range (sheet-fx: Quicksheet.insertChart, the kind picked in the
    // chart selector) ----

    /**
     * Puts a chart of a kind (ToolboxManager2's title keys) made from a range of the active sheet
     * beside the range: each column of numbers is a series; a first row without numbers names the
     * series, a first column without numbers names the categories.
     */
    public final ChartModel2 insertChart(ChartTypeItem type, CellRange range) {
        // The chart's size in pixels before the zoom; the anchor below scales it.
        final int width = 480;
        final int height = 288;
        String key = type.titleKey;
        org.apache.poi.xssf.usermodel.XPOIChart chart;
        // The first kind word found in the title key wins, in this order, and a key that matches
        // none gives a radar chart.
        if (key.indexOf("column") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Column(width, height);
        } else if (key.indexOf("bar") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Bar(width, height);
        } else if (key.indexOf("line") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Line(width, height);
        } else if (key.indexOf("area") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Area(width, height);
        } else if (key.indexOf("pie") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Pie(width, height);
        } else if (key.indexOf("scatter") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Scatter(width, height);
        } else if (key.indexOf("doughnut") >= 0) {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Doughnut(width, height);
        } else {
            chart = new org.apache.poi.xssf.usermodel.XPOIChart.Radar(width, height);
        }
        // The second flag follows whether the key contains 100.
        chart.setStacked(key.indexOf("stacked") >= 0, key.indexOf("100") >= 0);
        chart.setLegend(new org.apache.poi.xssf.usermodel.chart.XPOIChartLegend("r"));

        // The sheet index is taken before chartSource widens the range; the widened range keeps
        // it.
        int sheet = range.sheetIndex;
        ChartSeriesController seriesController = new ChartSeriesController(this);
        range = chartSource(range);
        // A name row needs at least two rows and no numbers in the first. Example: A1:C4 with
        // headings in row 1 and labels in A2:A4 gives series from columns B and C, named by B1 and
        // C1, with categories A2:A4 and values B2:B4.
        boolean nameRow = range.lastRow > range.firstRow
                && getCellNumbers(new CellRange(range.firstRow, range.firstColumn, range.firstRow, range.lastColumn, sheet)).isEmpty();
        int dataTop = nameRow ? range.firstRow + 1 : range.firstRow;
        // The category test reads from dataTop down, so a heading in the corner cell does not stop
        // it.
        boolean categoryColumn = range.lastColumn > range.firstColumn
                && getCellNumbers(new CellRange(dataTop, range.firstColumn, range.lastRow, range.firstColumn, sheet)).isEmpty();
        int dataLeft = categoryColumn ? range.firstColumn + 1 : range.firstColumn;
        for (int c = dataLeft; c <= range.lastColumn; c++) {
            CellRange values = new CellRange(dataTop, c, range.lastRow, c, sheet);
            // Columns with no numbers add no series.
            if (getCellNumbers(values).isEmpty()) {
                continue;
            }
            // the series' name, values and categories read from their cells by the chart series
            // controller, which keeps where each was read from
            ChartWrapper.Series series = new ChartWrapper.Series(null);
            if (nameRow) {
                seriesController.applySeriesName(series, new CellRange(range.firstRow, c, range.firstRow, c, sheet));
            }
            seriesController.applyValues(series, values);
            if (categoryColumn) {
                seriesController.applyChartData(series, new CellRange(dataTop, range.firstColumn, range.lastRow, range.firstColumn, sheet));
            }
            chart.addSeries(series);
        }

        // the chart's top left corner is two columns right of the range, at its first row
        int left = getColumnPosition(range.lastColumn + 2);
        int top = getRowPosition(range.firstRow);
        // The far corner lies at the zoomed size from the top-left corner.
        int right = left + Math.round(width * zoomFactor());
        int bottom = top + Math.round(height * zoomFactor());
        chart.setFromColumn(range.lastColumn + 2);
        chart.setFromRow(range.firstRow);
        chart.setToColumn(getColumnAt(right));
        // The end anchor is the cell under the far corner plus the pixel offset into it, at the
        // current zoom.
        chart.setToOffsetX(right - getColumnPosition(getColumnAt(right)));
        chart.setToRow(getRowAt(bottom));
        chart.setToOffsetY(bottom - getRowPosition(getRowAt(bottom)));
        // Added straight to the sheet's chart list.
        document.getSheet(sheet).getCharts().add(chart);
        return chart;
    }

    /**
     * The cells a chart is made from: a selection of one cell grows to the block of filled cells
     * around it (the selection is one cell when a menu item is picked); whole rows or columns end
     * at the sheet's last filled row and column.
     */
    private CellRange chartSource(CellRange range) {
        SheetViewSettings s = document.getSheet(range.sheetIndex);
        // Clamped to 0 so that an empty sheet still gives a range at the origin.
        int lastRow = Math.max(0, s.getLastRow());
        int lastColumn = Math.max(0, s.getLastColumn());
        int top = range.firstRow;
        int left = range.firstColumn;
        // Whole rows or columns stop at the last filled ones, but never above top or left of left.
        // Example: all of column B, with row 9 the last filled row, gives rows 0 to 9.
        int bottom = Math.min(range.lastRow, Math.max(lastRow, top));
        int right = Math.min(range.lastColumn, Math.max(lastColumn, left));
        if (range.isSingleCell()) {
            boolean grew = true;
            // Repeats until no side grows. Each side checks the one row or column just outside it,
            // corners included, and stops at 0 and at the last filled row or column. Example: a
            // single B2 inside a filled A1:C3 grows to A1:C3.
            while (grew) {
                grew = false;
                if (top > 0 && isFilled(range.sheetIndex, top - 1, top - 1, left - 1, right + 1)) {
                    top--;
                    grew = true;
                }
                if (bottom < lastRow && isFilled(range.sheetIndex, bottom + 1, bottom + 1, left - 1, right + 1)) {
                    bottom++;
                    grew = true;
                }
                if (left > 0 && isFilled(range.sheetIndex, top - 1, bottom + 1, left - 1, left - 1)) {
                    left--;
                    grew = true;
                }
                if (right < lastColumn && isFilled(range.sheetIndex, top - 1, bottom + 1, right + 1, right + 1)) {
                    right++;
                    grew = true;
                }
            }
        }
        return new CellRange(top, left, bottom, right, range.sheetIndex);
    }

    // whether a cell of the block (rows and columns outside the sheet left out) shows something.
    private boolean isFilled(int sheet, int firstRow, int lastRow, int firstColumn, int lastColumn) {
        // Negative bounds start at 0, and a cell counts when its shown text is not empty.
        for (int r = Math.max(0, firstRow); r <= lastRow; r++) {
            for (int c = Math.max(0, firstColumn); c <= lastColumn; c++) {
                Cell cell = getCell(r, c, sheet, false);
                if (cell != null && cell.getDisplayText().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
