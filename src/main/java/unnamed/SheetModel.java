package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import android.app.Activity;

import com.qo.android.quicksheet.actions.ActionsFactory;

/**
 * The open workbook as the sheet screen works on it: the cells of the active sheet, entering
 * text and formulas, formatting, rows and columns, merges, frozen panes, find, load and save.
 */
public final class SheetModel {
    public SheetCollection document;
    public boolean loaded;
    // the selected cells on the active sheet, and how they are being edited (3 and 4: a cell's
    // text is being edited, so the selection is not widened to its merged block).
    public CellRange selection = new CellRange(0, 0, 0, 0, 0);
    public int editState;
    public Activity host;
    private ViewListener viewListener;
    private ContentListener contentListener;
    // computes the formulas again off the screen's thread (the .xlsx screen queues it when a page is ready).
    public final RecalcScheduler recalcScheduler = new RecalcScheduler(this);

    public SheetModel() {
    }

    /**
     * Read a workbook with the strategy for its format.
     *
     * @throws IOException when the file is damaged
     */
    public final void load(InputStream input, FormatStrategy strategy) throws IOException {
        document = strategy.read(input);
        loaded = true;
    }

    public final void save(OutputStream out, FormatStrategy strategy) throws IOException {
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
        int before = document.getActiveSheetIndex();
        document.setActiveSheetIndex(index);
        if (document.getActiveSheetIndex() != before) {
            SheetViewSettings sheet = getActiveSheet();
            select(new CellRange(sheet.getFocusRow(), sheet.getFocusColumn(), sheet.getFocusRow(), sheet.getFocusColumn(),
                    document.getActiveSheetIndex()));
            if (viewListener != null) {
                viewListener.onIndexChanged(document.getActiveSheetIndex());
            }
        }
    }

    public final void attachActivity(Activity activity) {
        host = activity;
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
        loaded = document != null;
        if (loaded) {
            SheetViewSettings sheet = getActiveSheet();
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
        if (settings != null && selection != null && selection.sheetIndex == document.getSheetIndex(settings)) {
            settings.setFocus(selection.firstRow, (short) selection.firstColumn);
        }
    }

    // selects one cell of the active sheet.
    public final void setFocus(int row, short column) {
        select(new CellRange(row, column, row, column, document.getActiveSheetIndex()));
        getActiveSheet().setFocus(row, column);
    }

    public final boolean isMerged(CellCoord cell) {
        return mergeAt(cell.sheetIndex, cell.row, cell.column) != null;
    }

    private CellRange mergeAt(int sheet, int row, int column) {
        return sheet < 0 || sheet >= document.getSheetCount() ? null : document.getSheet(sheet).getMergeAt(row, column);
    }

    // the bounds of the merged block that holds a cell of the active sheet (the cell's own row
    // and column when it is not merged).
    public final int getMergeStartRow(int row, int column) {
        CellRange r = mergeAt(document.getActiveSheetIndex(), row, column);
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
        document.setCellText(document.getActiveSheetIndex(), row, column, text);
    }

    // the format of a cell, to change; the cell is made when it does not exist.
    public final CellFormat editFormat(int row, int column) {
        Cell c = getActiveSheet().getOrCreateCell(row, column);
        CellFormat f = c.getFormat().copy();
        c.setFormat(f);
        return f;
    }

    public final void insertRows(int row, int count) {
        document.shiftCells(document.getActiveSheetIndex(), true, row, count);
    }

    public final void deleteRows(int row, int count) {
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
        unmerge(range);
        SheetViewSettings s = getActiveSheet();
        for (int r = range.firstRow; r <= range.lastRow; r++) {
            for (int c = range.firstColumn; c <= range.lastColumn; c++) {
                if (r != range.firstRow || c != range.firstColumn) {
                    s.removeCell(r, c);
                }
            }
        }
        s.getMerges().add(range);
        document.recalculate();
    }

    public final void unmerge(CellRange range) {
        for (Iterator it = getActiveSheet().getMerges().iterator(); it.hasNext();) {
            if (((CellRange) it.next()).intersects(range)) {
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
        for (Iterator it = s.getCells().iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            if (c.getRow() == row) {
                largest = Math.max(largest, c.hasFormat() ? c.getFormat().fontSize : 10f);
            }
        }
        s.setRowHeight(row, largest == 0 ? SheetViewSettings.DEFAULT_ROW_HEIGHT : largest * 1.3f);
    }

    /**
     * Find text in the shown values of the active sheet, row by row, after a cell (or from the
     * start when row is -1).
     *
     * @return row and column of the next cell that holds it, or null
     */
    public final int[] find(String text, int afterRow, int afterColumn, boolean matchCase) {
        String needle = matchCase ? text : text.toLowerCase();
        for (Iterator it = getActiveSheet().getCells().iterator(); it.hasNext();) {
            Cell c = (Cell) it.next();
            if (c.getRow() < afterRow || (c.getRow() == afterRow && c.getColumn() <= afterColumn)) {
                continue;
            }
            String shown = matchCase ? c.getDisplayText() : c.getDisplayText().toLowerCase();
            if (shown.indexOf(needle) >= 0) {
                return new int[] {c.getRow(), c.getColumn()};
            }
        }
        return null;
    }

    // the border lines of the selected cells, as the border tab shows them.
    public final BorderState getBorderState() {
        return new BorderState(this);
    }

    // tells the selection's listener of the selection again, after its cells changed, so what
    // follows it shows them anew.
    public final void refreshSelection() {
        select(selection);
    }
}
