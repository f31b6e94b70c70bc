/*
 * Each command reads the table and cursor afresh and builds one ContentUpdate, or a Steps group of
 * them. It hands that to run, which applies it, records it with UndoManager and may move the
 * cursor. Rows and cells are addressed by the row and cell indexes of the cursor's TextPosition2.
 * Removing the last row or column removes the whole table instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.TableCellProperties;
import org.apache.poi.xwpf.usermodel.TableRowProperties;
import org.apache.poi.xwpf.usermodel.TypedWidth;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * The commands of the table layout tab (AbstractSpacingPanel's buttons and ToolbarCallbacks' steps
 * and sliders) on the table the cursor is in; each change is one undo step made of the table
 * steps (TableRowInsertUpdate, TableCellUpdate...). Where the cursor is in no table they do nothing.
 */
public final class ParagraphController {
    private final PageControl page;

    ParagraphController(PageControl page) {
        this.page = page;
    }

    /** The table the cursor is in (a table of the body), or null. */
    public static XTable getTable(PageControl page) {
        // getStartIndex(0) is the body block that holds the cursor; a nested cursor in any other
        // kind of block gives null.
        TextPosition2 cursor = page.getCursorController().getPosition();
        if (cursor == null || !cursor.isNested() || page.getDocument() == null) {
            return null;
        }
        Object block = page.getDocument().getBlock(cursor.getStartIndex(0));
        return block instanceof XTable ? (XTable) block : null;
    }

    private TextPosition2 cursor() {
        return page.getCursorController().getPosition();
    }

    /** The cells of a row. */
    private static List cells(XTable table, int row) {
        return ((XTableRow) table.getRows().get(row)).getCells();
    }

    private static XTableCell emptyCell(XTableCell like) {
        XTableCell cell = new XTableCell(like == null || like.getProperties() == null ? new TableCellProperties() : like.getProperties().copy());
        // The new cell must not carry a span or a vertical merge over from its model, and one
        // empty paragraph gives it a block.
        cell.getProperties().gridSpan = 1;
        cell.getProperties().mergedUp = false;
        cell.addBlock(new XParagraph());
        return cell;
    }

    /** A step that puts the cell in at row and column (oldCell is what redo puts in). */
    private static TableCellUpdate putCell(TextPosition2 at, int row, int column, XTableCell in, XTableCell out) {
        // Callers pass only in to put a cell in, only out to take one out, and both to replace
        // one.
        TableCellUpdate step = new TableCellUpdate();
        step.position = at;
        step.rowIndex = row;
        step.columnIndex = column;
        step.oldCell = in;
        step.newCell = out;
        return step;
    }

    /** Makes the step and records it; the cursor goes to the cell given (or stays for -1). */
    private void run(MVBaseEditor.ContentUpdate step, int row, int cell) {
        // Read before the step is applied, since the change can take the cursor's row or cell
        // away; only its block index is used.
        TextPosition2 at = cursor();
        // Applied through redo first, then given to UndoManager.execute; the toolbars are
        // refreshed whether or not the cursor moves.
        step.redo();
        UndoManager.getInstance().execute(step);
        if (row >= 0) {
            page.getCursorController().setCursor(new TextPosition2(at.getStartIndex(0), row, cell, new TextPosition2(0, 0)));
        }
        page.refreshToolbars();
    }

    public final void insertRow(boolean below) {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        int row = cursor().getRowIndex(0);
        // The new row copies the cursor's row cell by cell, so a row of 3 cells gives 3 empty
        // cells with the same properties.
        List like = cells(table, row);
        XTableRow added = new XTableRow();
        for (int i = 0; i < like.size(); i++) {
            added.getCells().add(emptyCell((XTableCell) like.get(i)));
        }
        // With the cursor in row 2, above inserts at 2 and below at 3; the cursor stays where it
        // was.
        int at = below ? row + 1 : row;
        run(new TableRowInsertUpdate(at, added, table, cursor()), -1, -1);
    }

    public final void insertColumn(boolean right) {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        int column = cursor().getCellIndex(0) + (right ? 1 : 0);
        Steps steps = new Steps(cursor());
        for (int r = 0; r < table.getRows().size(); r++) {
            List row = cells(table, r);
            // A row shorter than the column gets the cell at its end: a 2-cell row takes it at 2
            // and copies its cell 1. Position 0 copies cell 0.
            int at = Math.min(column, row.size());
            steps.add(putCell(cursor(), r, at, emptyCell((XTableCell) row.get(Math.max(0, at - 1))), null));
        }
        run(steps, -1, -1);
    }

    /** Takes the cursor's row out (the table, where it is the only row). */
    public final void firstAction() {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        if (table.getRows().size() == 1) {
            resetSpacing();
            return;
        }
        int row = cursor().getRowIndex(0);
        // The cursor ends on the row that takes the removed one's place. With 3 rows, removing row
        // 0 leaves it on row 0 (old row 1), and removing row 2 leaves it on row 1. next is that
        // row's index before removal and clamps the cell to its length.
        int to = Math.min(row, table.getRows().size() - 2);
        int next = to < row ? to : row + 1;
        run(new TableRowRemoveUpdate(row, table, cursor()), to, Math.min(cursor().getCellIndex(0), cells(table, next).size() - 1));
    }

    /** Takes the cursor's column out (the table, where it is the only column). */
    public final void secondAction() {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        if (table.getColumnCount() == 1) {
            resetSpacing();
            return;
        }
        int column = cursor().getCellIndex(0);
        Steps steps = new Steps(cursor());
        for (int r = 0; r < table.getRows().size(); r++) {
            List row = cells(table, r);
            // Rows too short to reach the column keep their cells, and a row's last cell is never
            // taken.
            if (column < row.size() && row.size() > 1) {
                steps.add(putCell(cursor(), r, column, null, (XTableCell) row.get(column)));
            }
        }
        // The cursor moves to the cell left of the removed one, or stays at 0.
        run(steps, cursor().getRowIndex(0), Math.max(0, column - 1));
    }

    /** Takes the table out: the block after it takes the cursor (an empty paragraph stands in where none follows). */
    public final void resetSpacing() {
        if (getTable(page) == null) {
            return;
        }
        int index = cursor().getStartIndex(0);
        List blocks = new ArrayList();
        // When the table is the last block, an empty paragraph replaces it; otherwise the table
        // block is simply taken out.
        if (index + 1 >= page.getDocument().getBlockCount()) {
            blocks.add(new XParagraph());
        }
        // One block at index is replaced by the list, and the cursor goes to the start of whatever
        // then stands at index.
        MVBaseEditor.applyBlocks(page, index, 1, blocks, new TextPosition2(index, 0));
        page.refreshToolbars();
    }

    /** Takes the cursor's cell out: the cells right of it move left, or (shiftLeft false) those below it move up. */
    public final void setToggle(boolean shiftLeft) {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        int row = cursor().getRowIndex(0);
        int column = cursor().getCellIndex(0);
        if (shiftLeft) {
            if (cells(table, row).size() == 1) {
                firstAction();
                return;
            }
            // The cursor moves one cell left, or stays at 0.
            run(putCell(cursor(), row, column, null, (XTableCell) cells(table, row).get(column)), row, Math.max(0, column - 1));
            return;
        }
        Steps steps = new Steps(cursor());
        int r = row;
        // Each cell below moves up one row until a row is too short or the table ends. With 4 rows
        // and the cursor in row 1, rows 1 and 2 take the cells of rows 2 and 3, and r stops at 3.
        for (; r + 1 < table.getRows().size() && column < cells(table, r + 1).size(); r++) {
            steps.add(putCell(cursor(), r, column, (XTableCell) cells(table, r + 1).get(column), (XTableCell) cells(table, r).get(column)));
        }
        XTableCell last = (XTableCell) cells(table, r).get(column);
        // The row where the loop stopped gets an empty cell shaped like the one it loses.
        steps.add(putCell(cursor(), r, column, emptyCell(last), last));
        run(steps, -1, -1);
    }

    /** The cursor's cell and the one right of it become one cell, spanning both, with the blocks of both. */
    public final void thirdAction() {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        int row = cursor().getRowIndex(0);
        int column = cursor().getCellIndex(0);
        List cells = cells(table, row);
        // The last cell of a row has no right neighbour, so nothing is merged.
        if (column + 1 >= cells.size()) {
            return;
        }
        XTableCell left = (XTableCell) cells.get(column);
        XTableCell right = (XTableCell) cells.get(column + 1);
        TableCellProperties props = left.getProperties() == null ? new TableCellProperties() : left.getProperties().copy();
        // The spans add up: left span 1 and right span 2 give 3. A right cell without properties
        // counts as 1.
        props.gridSpan += right.getProperties() == null ? 1 : right.getProperties().gridSpan;
        XTableCell merged = new XTableCell(props);
        for (int i = 0; i < left.getBlockCount(); i++) {
            merged.addBlock(left.getBlock(i));
        }
        for (int i = 0; i < right.getBlockCount(); i++) {
            merged.addBlock(right.getBlock(i));
        }
        Steps steps = new Steps(cursor());
        // Right is taken out before left is replaced, so column still points at left. Steps undoes
        // them in reverse and puts left back first.
        steps.add(putCell(cursor(), row, column + 1, null, right));
        steps.add(putCell(cursor(), row, column, merged, left));
        run(steps, row, column);
    }

    /** The twips of a length in the layout tab's units (IntentUtils.toPixels). */
    private static int toTwips(double value) {
        // The value divided by what one unit gives through IntentUtils.toPixels, rounded to the
        // nearest whole number.
        return (int) Math.round(value / IntentUtils.toPixels(1f));
    }

    public final void setCellWidth(double value) {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        int row = cursor().getRowIndex(0);
        int column = cursor().getCellIndex(0);
        TableCellProperties old = ((XTableCell) cells(table, row).get(column)).getProperties();
        TableCellProperties props = old == null ? new TableCellProperties() : old.copy();
        // dxa is the OOXML unit of twentieths of a point. The copy keeps the other properties, and
        // old goes to the step for undo.
        props.width = new TypedWidth(Integer.valueOf(toTwips(value)), "dxa");
        run(new TableCellPropertiesUpdate(cursor(), row, column, props, old), -1, -1);
    }

    public final void setRowHeight(double value) {
        XTable table = getTable(page);
        if (table == null) {
            return;
        }
        int row = cursor().getRowIndex(0);
        TableRowProperties props = new TableRowProperties();
        // Only the header flag carries over into the new row properties.
        props.header = ((XTableRow) table.getRows().get(row)).getProperties().header;
        props.height = toTwips(value);
        run(new TableRowPropertiesUpdate(cursor(), row, props, table), -1, -1);
    }

    /** Steps made and taken back as one. */
    static final class Steps extends MVBaseEditor.ContentUpdate {
        private final TextPosition2 position;
        private final List steps = new ArrayList();

        Steps(TextPosition2 position) {
            this.position = position;
            type = CUType.EDIT_TABLE;
        }

        void add(MVBaseEditor.ContentUpdate step) {
            steps.add(step);
        }

        @Override
        public TextPosition2 getPosition() {
            return position;
        }

        @Override
        public void undo() {
            // Undo runs backwards, so each step is undone on the table its own redo left; redo
            // runs in the order the steps were added.
            for (int i = steps.size() - 1; i >= 0; i--) {
                ((MVBaseEditor.ContentUpdate) steps.get(i)).undo();
            }
        }

        @Override
        public void redo() {
            for (int i = 0; i < steps.size(); i++) {
                ((MVBaseEditor.ContentUpdate) steps.get(i)).redo();
            }
        }
    }
}
