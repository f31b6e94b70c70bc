/*
 * Single callback that receives a cell's edited text together with its row and column.
 */
package unnamed;

/**
 * Takes the text typed for a cell (a value or a formula) and enters it into the sheet.
 */
public interface CellTextTarget {
    void commitCellText(int row, int column, String text);
}
