package unnamed;

/**
 * A workbook read from (and saved as) an .xlsx file, or from comma-separated text.
 */
public final class XlsxCollection extends SheetCollection {
}
