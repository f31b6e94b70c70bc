package org.apache.poi.ss.util;

import unnamed.SheetLimits;
import unnamed.SpreadsheetLimits;

/**
 *
 * Describes standard specs for XLS and XLSX formats.
 *
 */
public final class SpreadSheetFormat {

    /**
     * The format of the open workbook.
     */
    public static final SpreadSheetFormat instance = new SpreadSheetFormat();

    /**
     * Spreadsheet format.
     */
    public SSFormat format;

    /**
     * Maximum number of columns in format.
     */
    private int columnCount;
    /**
     * Maximum number of rows in format.
     */
    public int rowCount;

    /**
     * Max column index in format.
     */
    public int lastColumnIndex;
    /**
     * Max row index in format.
     */
    public int lastRowIndex;

    /**
     * Label of last column in format.
     */
    public String lastColumnLabel;

    private SpreadSheetFormat() {
    }

    /**
     * Setup spreadsheet format.
     *
     * @param format
     */
    public final void setFormat(SSFormat format) {
        this.format = format;
        if (format == SSFormat.XLS) {
            columnCount = SpreadsheetLimits.MAX_2003_COLUMN_NUM;
            lastColumnLabel = "IV";
            lastColumnIndex = columnCount - 1;
            rowCount = 65536;
            lastRowIndex = rowCount - 1;
        } else if (format == SSFormat.XLSX) {
            columnCount = 16384;
            lastColumnLabel = "XFD";
            lastColumnIndex = columnCount - 1;
            rowCount= 1048576;
            lastRowIndex = rowCount - 1;
        }
        // Runs for every format, so SheetLimits always mirrors this object's current limits.
        SheetLimits.maxRowIndex = lastRowIndex;
        SheetLimits.maxColumnIndex = lastColumnIndex;
    }

    /**
     * The spreadsheet file formats.
     */
    public enum SSFormat {
        XLS, XLSX
    }
}
