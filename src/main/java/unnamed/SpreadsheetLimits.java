/*
 * Holds one constant only; the private constructor keeps the class from being instantiated.
 */
package unnamed;

/**
 * The size limits of the older (.xls) workbook format that the grid keeps a cursor within.
 */
public final class SpreadsheetLimits {
    public static final int MAX_2003_COLUMN_NUM = 256;

    private SpreadsheetLimits() {
    }
}
