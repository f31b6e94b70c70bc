package unnamed;

/**
 * A workbook read from (and saved as) a legacy .xls file.
 */
public final class XlsCollection extends SheetCollection {
}
