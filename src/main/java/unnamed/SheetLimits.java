/*
 * Zero-based and mutable; the defaults describe 65536 rows and 256 columns.
 */
package unnamed;

/**
 * The last row and column index of the open workbook's format, set by SpreadSheetFormat.
 */
public final class SheetLimits {
    public static int maxRowIndex = 65535;
    public static int maxColumnIndex = 255;

    private SheetLimits() {
    }
}
