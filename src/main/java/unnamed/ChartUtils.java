/*
 * Holds one static helper that reads a cell's wrap-text format flag; the class cannot be
 * instantiated.
 */
package unnamed;

/**
 * How a cell's text is laid out on the grid.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    /** Whether the cell's text stays within its cell (wrapped text) rather than running over empty neighbours. */
    public static boolean isTextClipped(Cell cell) {
        return cell.getFormat().wrapText;
    }
}
