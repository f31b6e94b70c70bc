package unnamed;

/**
 * The cursor cell as the number format dialog previews it: its value and a number format tried on
 * it, apart from the sheet, so the preview changes nothing until the dialog's format is applied.
 */
public final class CellData {
    private static final org.apache.poi.ss.usermodel.DataFormatter FORMATTER = new org.apache.poi.ss.usermodel.DataFormatter();
    private final boolean hasContent;
    private String value;
    private String format;

    private CellData(Cell cell) {
        Refreshable v = cell.getValue();
        hasContent = !(v instanceof BlankValue);
        value = v instanceof NumberValue ? Double.toString(((NumberValue) v).getNumberValue()) : v.toString();
        format = cell.getFormat().numberFormat;
    }

    // the dialog's copy of a cell; null when there is no cell.
    public static CellData of(Cell cell) {
        return cell == null ? null : new CellData(cell);
    }

    // the cell's format as it stands, or null for a cell with no value.
    public final CellContent2 getCellContent() {
        if (!hasContent) {
            return null;
        }
        CellFormat f = new CellFormat();
        f.numberFormat = format;
        return new CellContent2(f);
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public final void setFormat(String format) {
        this.format = format == null ? "General" : format;
    }

    // the value as the format shows it (a number through the format, text as it is).
    public final CharSequence format() {
        double d;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return value;
        }
        if ("General".equalsIgnoreCase(format)) {
            return IntentUtils.formatNumber(d);
        }
        return FORMATTER.formatRawCellContents(d, -1, format);
    }

    public final String getText() {
        return format().toString();
    }
}
