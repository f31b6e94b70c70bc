/*
 * Snapshot of a cell for the number format preview, taken by of. The value and format strings are
 * copied in and change only here, while the content wraps the cell's live format.
 */
package unnamed;

/**
 * A cell's value and number format as the number format dialog's preview works on them: a copy,
 * so trying a format on it leaves the sheet as it is. The content is the cell's format layer, null
 * for a cell that does not exist.
 */
public final class CellData {
    private final CellContent2 content;
    private String value;
    private String format;

    private CellData(CellContent2 content, String value, String format) {
        this.content = content;
        this.value = value;
        this.format = format;
    }

    // the data of a cell; an empty one for a cell that does not exist.
    public static CellData of(Cell cell) {
        if (cell == null) {
            // No cell gives no content, an empty value and the General code.
            return new CellData(null, "", "General");
        }
        Refreshable v = cell.getValue();
        // Numbers are kept through String.valueOf, so 3 becomes "3.0" and CellFormatter can parse
        // it back; other values keep their toString.
        String value = v instanceof NumberValue ? String.valueOf(((NumberValue) v).getNumberValue()) : v.toString();
        return new CellData(new CellContent2(cell.getFormat()), value, cell.getFormat().numberFormat);
    }

    public final CellContent2 getCellContent() {
        return content;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getFormat() {
        return format;
    }

    public final void setFormat(String format) {
        this.format = format;
    }
}
