/*
 * Holds one grid cell and answers what the grid, the formula bar and the menus ask about it. The
 * value is never null, and a formula takes precedence over the value for both the edit text and
 * the type code. The format is created on first request, so callers that must not add one use
 * hasFormat or readers such as getBackgroundColor and getLayer.
 */
package unnamed;

/**
 * One cell of a sheet: its value, its formula (without the leading "=") when it has one, and its
 * format.
 */
public final class Cell {
    private static final org.apache.poi.ss.usermodel.DataFormatter FORMATTER = new org.apache.poi.ss.usermodel.DataFormatter();
    private final int row;
    private final int column;
    /**
     * Starts blank; setValue maps null back to BlankValue so getDisplayText and getEditText can
     * call toString without a check.
     */
    private Refreshable value = BlankValue.INSTANCE;
    private String formula;
    /**
     * The parsed form of formula, set together with it by setFormula and shared, not parsed again,
     * by copyTo.
     */
    FormulaParser.Node parsedFormula;
    private CellFormat format;

    public Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    public final Refreshable getValue() {
        return value;
    }

    final void setValue(Refreshable value) {
        this.value = value == null ? BlankValue.INSTANCE : value;
    }

    public final String getFormula() {
        return formula;
    }

    public final boolean hasFormula() {
        return formula != null;
    }

    final void setFormula(String formula, FormulaParser.Node parsed) {
        this.formula = formula;
        this.parsedFormula = parsed;
    }

    public final CellFormat getFormat() {
        // Creating the format here means even reads such as getBorderColors attach an empty format
        // to the cell.
        if (format == null) {
            format = new CellFormat();
        }
        return format;
    }

    final boolean hasFormat() {
        return format != null;
    }

    final void setFormat(CellFormat format) {
        this.format = format;
    }

    // what the grid shows: the value, formatted with the cell's number format.
    public final String getDisplayText() {
        if (value instanceof NumberValue) {
            // A cell without a format shows numbers as General; any other value is shown by its
            // own toString.
            return formatNumber(((NumberValue) value).getNumberValue(), format == null ? "General" : format.numberFormat);
        }
        return value.toString();
    }

    // a number as a cell with the number format code shows it.
    static String formatNumber(double d, String fmt) {
        if ("General".equalsIgnoreCase(fmt)) {
            return IntentUtils.formatNumber(d);
        }
        // Any other code goes to one shared Apache POI DataFormatter; for instance 0.5 with "0.00"
        // gives "0.50".
        return FORMATTER.formatRawCellContents(d, -1, fmt);
    }

    // what the formula bar shows: "=" and the formula, or the value.
    public final String getEditText() {
        return formula != null ? "=" + formula : value.toString();
    }

    final Cell copyTo(int newRow, int newColumn) {
        // The copy shares the value, the parsed formula and the same CellFormat object, so a later
        // change through one cell's format shows in the other; the hyperlink is not carried over.
        Cell c = new Cell(newRow, newColumn);
        c.value = value;
        c.formula = formula;
        c.parsedFormula = parsedFormula;
        c.format = format;
        return c;
    }

    // the cell's hyperlink (sheet-fx: the link menu, the link editor), or null.
    private LinkTarget hyperlink;

    public final LinkTarget getHyperlink() {
        return hyperlink;
    }

    public final void setHyperlink(LinkTarget hyperlink) {
        this.hyperlink = hyperlink;
    }

    // ---- the cell as the grid, the formula bar and the menus read it ----

    // what the grid shows.
    public final String getText() {
        return getDisplayText();
    }

    /**
     * The kind of cell, numbered as the file formats number them: 0 a number, 1 text, 2 a formula,
     * 3 blank, 4 a boolean, 5 an error.
     */
    public final int getType() {
        // The formula is checked first, so a formula cell reports 2 whatever its stored value;
        // anything not matched below, such as text, is 1.
        if (formula != null) {
            return 2;
        }
        if (value instanceof NumberValue) {
            return 0;
        }
        if (value instanceof BooleanValue) {
            return 4;
        }
        if (value instanceof ErrorValue) {
            return 5;
        }
        if (value instanceof BlankValue) {
            return 3;
        }
        return 1;
    }

    public final int getValueType() {
        return getType();
    }

    /**
     * @throws IllegalStateException when the value is not a number
     */
    public final double getNumber() {
        if (!(value instanceof NumberValue)) {
            throw new IllegalStateException("not a number: " + value);
        }
        return ((NumberValue) value).getNumberValue();
    }

    /**
     * The value read as a date (a number of days since 1900, as the file formats count them); null
     * for a blank cell.
     *
     * @throws IllegalStateException when the value is not a number
     */
    public final java.util.Date getDateValue() {
        // A blank cell gives null before getNumber is reached, so only non-blank non-numbers
        // throw; the number is read in the 1900 date system, its fraction being the time of day.
        if (value instanceof BlankValue) {
            return null;
        }
        return org.apache.poi.ss.usermodel.DateUtil.getJavaDate(getNumber());
    }

    // a paint that fills with the colour (ARGB), as the grid paints a cell's background (sheet-fx).
    public static android.graphics.Paint getFillPaint(int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }
    // the cell's fill (ARGB; 0 none, which the grid paints white).
    public final int getBackgroundColor() {
        // Reads the field directly, so asking for the fill does not create a format.
        return format == null ? 0 : format.fillColor;
    }

    public final BorderColors getBorderColors() {
        return getFormat().getBorderColors();
    }

    public final BorderStyles getBorderStyles() {
        return getFormat().getBorderStyles();
    }
    // the format layer the grid draws borders and fill from; null when the cell has no format.
    public final CellContent2 getLayer() {
        // A new wrapper on each call, but over this cell's own format, so its setters change the
        // cell.
        return format == null ? null : new CellContent2(format);
    }

    // the text layer (alignment); null when the cell has no format.
    public final CellFormat getTextLayer() {
        return format;
    }

    // a filled cell paints over the grid lines around it.
    public final boolean hasOutline() {
        return getBackgroundColor() != 0;
    }
}
