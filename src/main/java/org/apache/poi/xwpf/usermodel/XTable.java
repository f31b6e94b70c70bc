/*
 * Holds a table as a list of rows, each with its own cell list, plus table-wide formatting. The
 * helpers look cells up by row and column, tolerate short rows by returning null or false, and
 * derive the column count from the widest row.
 */
package org.apache.poi.xwpf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.model.XPOIBlock;

/** A table: its rows and formatting. */
public class XTable extends XPOIBlock {

    private final List rows = new ArrayList();
    private XTableProperties properties = new XTableProperties();

    /** The rows. */
    public final List getRows() {
        return rows;
    }

    /** The cell at row and column, or null when the row has no such cell. */
    public final XTableCell getCell(int row, int col) {
        // Cells are looked up by list position, so a row index out of range throws
        // IndexOutOfBoundsException, while a column beyond a short row gives null.
        List cells = ((XTableRow) rows.get(row)).getCells();
        return col < cells.size() ? (XTableCell) cells.get(col) : null;
    }

    /** Whether the cell holds any text or more than one block. */
    public final boolean cellHasContent(int row, int col) {
        XTableCell cell = getCell(row, col);
        if (cell == null) {
            return false;
        }
        // Two or more blocks count as content even when every paragraph in them is empty.
        if (cell.getBlockCount() > 1) {
            return true;
        }
        // A single block counts when it is not a paragraph (a nested table, say) or is a paragraph
        // with at least one char; an empty single paragraph or no block at all gives false.
        return cell.getBlockCount() == 1 && (!(cell.getBlock(0) instanceof XParagraph) || ((XParagraph) cell.getBlock(0)).getLength() > 0);
    }

    /** Whether the cell continues a merge of the cell above. */
    public final boolean isCellMergedUp(int row, int col) {
        XTableCell cell = getCell(row, col);
        // A missing cell or missing formatting reads as not merged.
        return cell != null && cell.getProperties() != null && cell.getProperties().mergedUp;
    }

    public final XTableProperties getProperties() {
        return properties;
    }

    public final void setProperties(XTableProperties properties) {
        this.properties = properties;
    }

    /** The number of columns: the most cells a row has. */
    public final int getColumnCount() {
        // Starts at 0, so a table with no rows has 0 columns.
        int count = 0;
        for (int i = 0; i < rows.size(); i++) {
            // Counts cells per row, not grid columns, so gridSpan has no effect on the result.
            count = Math.max(count, ((XTableRow) rows.get(i)).getCells().size());
        }
        return count;
    }
}
