/*
 * Pairs the .xlsx collection with POI's XSSFWorkbook, and returns true from readsText, which is
 * where it differs from the .xls strategy.
 */
package unnamed;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads and writes .xlsx workbooks; a file that is plain text is read as comma-separated values.
 */
public final class XlsxFormatStrategy extends FormatStrategy {
    @Override
    protected SheetCollection newCollection() {
        return new XlsxCollection();
    }

    @Override
    protected Workbook newWorkbook() {
        return new XSSFWorkbook();
    }

    @Override
    protected boolean readsText() {
        return true;
    }
}
