/*
 * Contract for a rectangular cell range: its origin row and column, its size, and cell lookup by
 * offset from that origin.
 */
package unnamed;

/**
 * A formula argument that refers to a rectangle of cells, read row by row.
 */
public interface AreaValue extends Refreshable {
    int getFirstRow();

    int getFirstColumn();

    int getHeight();

    int getWidth();

    Refreshable getRelativeValue(int relativeRow, int relativeColumn);
}
