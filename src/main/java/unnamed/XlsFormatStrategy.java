/*
 * Overrides only the two factories, pairing the .xls collection with POI's HSSFWorkbook.
 */
package unnamed;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Reads and writes legacy .xls workbooks.
 */
public final class XlsFormatStrategy extends FormatStrategy {
    @Override
    protected SheetCollection newCollection() {
        return new XlsCollection();
    }

    @Override
    protected Workbook newWorkbook() {
        return new HSSFWorkbook();
    }
}
