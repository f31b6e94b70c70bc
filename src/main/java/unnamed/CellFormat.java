/*
 * Mutable set of public fields describing a cell's appearance, with defaults of General, Arial 10,
 * general horizontal and bottom vertical alignment, no borders and automatic colours. copy gives
 * an independent duplicate, and key gives a string that is equal for formats whose fields match.
 * The border getters build per-side views of the four styles and the one shared colour.
 */
package unnamed;

/**
 * How a cell looks: number format, font, alignment, borders and fill. Colours are ARGB; 0 means
 * "automatic". Border styles are the file formats' codes (0 none, 1 thin, 2 medium, ...).
 */
public final class CellFormat implements Cloneable {
    public static final int ALIGN_GENERAL = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;
    public static final int VALIGN_TOP = 0;
    public static final int VALIGN_CENTER = 1;
    public static final int VALIGN_BOTTOM = 2;

    public String numberFormat = "General";
    public String fontName = "Arial";
    public float fontSize = 10;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikeout;
    public int fontColor;
    public int fillColor;
    public int horizontalAlignment = ALIGN_GENERAL;
    public int verticalAlignment = VALIGN_BOTTOM;
    public boolean wrapText;
    public int borderTop;
    public int borderBottom;
    public int borderLeft;
    public int borderRight;
    public int borderColor;
    // the cell's protection flag (the files' own is not read, so a cell is not locked).
    public boolean locked;

    public final CellFormat copy() {
        try {
            // A field-by-field clone is enough because every field is a primitive or an immutable
            // String; the exception cannot occur since the class is Cloneable.
            return (CellFormat) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // a key equal for formats that look the same, for sharing one style in the saved file.
    final String key() {
        // With every default the key is
        // General|Arial|10.0|falsefalsefalsefalse|0|0|02false|0000|0; the fields within a group
        // are joined with no separator.
        return numberFormat + '|' + fontName + '|' + fontSize + '|' + bold + italic + underline + strikeout + '|'
                + fontColor + '|' + fillColor + '|' + horizontalAlignment + verticalAlignment + wrapText + '|'
                + borderTop + borderBottom + borderLeft + borderRight + '|' + borderColor;
    }

    public final boolean isLocked() {
        return locked;
    }
    // the four sides' border colours, as the grid draws them (one colour for all sides).
    public final BorderColors getBorderColors() {
        // A new object on each call, with every side given the same borderColor.
        BorderColors colors = new BorderColors();
        colors.setLeftColor(borderColor);
        colors.setTopColor(borderColor);
        colors.setRightColor(borderColor);
        colors.setBottomColor(borderColor);
        return colors;
    }

    // the four sides' border styles (0 none), as the grid draws them.
    public final BorderStyles getBorderStyles() {
        // Each call builds new styles, casting each int code to short.
        BorderStyles styles = new BorderStyles();
        styles.setLeftStyle((short) borderLeft);
        styles.setTopStyle((short) borderTop);
        styles.setRightStyle((short) borderRight);
        styles.setBottomStyle((short) borderBottom);
        return styles;
    }
    public final int getHorizontalAlignment() {
        return horizontalAlignment;
    }
    // how the text is laid out in the cell: 2 when it wraps onto more lines (the cell grows
    // down), 0 on one line (QSCellGridControl.getCellView).
    public final int getDisplayMode() {
        return wrapText ? 2 : 0;
    }
}
