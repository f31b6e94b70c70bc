/*
 * Holds the BIFF workbook record, which only this package sets, and names the .xls strategy as its
 * format strategy.
 */
package unnamed;

/**
 * A workbook read from (and saved as) a legacy .xls file, with the file's colour palette.
 */
public final class XlsCollection extends SheetCollection {
    private BiffWorkbook workbookRecord;

    public final BiffWorkbook getWorkbookRecord() {
        return workbookRecord;
    }

    final void setWorkbookRecord(BiffWorkbook record) {
        workbookRecord = record;
    }

    @Override
    protected final FormatStrategy newFormatStrategy() {
        return new XlsFormatStrategy();
    }
}
