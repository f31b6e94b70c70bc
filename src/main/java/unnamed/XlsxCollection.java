/*
 * Makes each sheet as an XPOISheet with the given name, and names the .xlsx strategy as its format
 * strategy.
 */
package unnamed;

import org.apache.poi.xssf.usermodel.XPOISheet;

/**
 * A workbook read from (and saved as) an .xlsx file, or from comma-separated text.
 */
public final class XlsxCollection extends SheetCollection {

    @Override
    protected final SheetViewSettings newSheet(String name) {
        return new XPOISheet(name);
    }

    @Override
    protected final FormatStrategy newFormatStrategy() {
        return new XlsxFormatStrategy();
    }
}
