/*
 * Adapter that shows a CellFormat in the per-side shape the border code expects, reading and
 * writing the live format on each call. Since the format holds one border colour, every per-side
 * colour getter returns the same value and every per-side colour setter overwrites it for all four
 * sides. Styles are stored per side, and a side whose style is 0 reports a null colour.
 */
package unnamed;

/**
 * The display layer of a cell's format, as the grid and the border appliers read and change it:
 * the background as a {@link ColorSpec}, each border's colour as {alpha, red, green, blue} and each
 * border's style (0 none). It reads and writes the {@link CellFormat} it stands over, which has one
 * border colour for all sides.
 */
public final class CellContent2 {
    private final CellFormat format;

    public CellContent2(CellFormat format) {
        this.format = format;
    }

    public final ColorSpec getBackground() {
        // The colour is read once here, so the returned spec keeps showing it even if the fill
        // changes later.
        final int color = format.fillColor;
        return new ColorSpec() {
            public boolean isAutomatic() {
                return color == 0;
            }

            public short[] getRgb() {
                // Alpha is dropped: 0xFF336699 gives {51, 102, 153}; a fill of 0 is reported as
                // automatic instead.
                return new short[] {(short) ((color >> 16) & 0xff), (short) ((color >> 8) & 0xff), (short) (color & 0xff)};
            }
        };
    }

    // the border colour of a side that has a border, or null.
    private short[] borderColor(int style) {
        // A stored colour is hidden for a side without a border, so callers can test the colour
        // alone for null.
        return style == 0 ? null : getBorder();
    }

    // the border colour, {alpha, red, green, blue}: the border appliers copy it side by side.
    private short[] getBorder() {
        int c = format.borderColor;
        // Example: 0xFF102030 gives {255, 16, 32, 48}; the unsigned shift and the masks keep each
        // part in 0..255 despite the sign bit.
        return new short[] {(short) ((c >>> 24) & 0xff), (short) ((c >> 16) & 0xff), (short) ((c >> 8) & 0xff), (short) (c & 0xff)};
    }

    private void setBorder(short alpha, short red, short green, short blue) {
        // Each part is masked to its low 8 bits, so a part of 256 is stored as 0 and -1 as 255.
        format.borderColor = (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
    }

    public final short[] getLeftBorder() {
        return getBorder();
    }

    public final short[] getTopBorder() {
        return getBorder();
    }

    public final short[] getRightBorder() {
        return getBorder();
    }

    public final short[] getBottomBorder() {
        return getBorder();
    }

    public final void setLeftBorder(short alpha, short red, short green, short blue) {
        // Setting any one side's colour sets the shared colour, which changes the other three
        // sides too.
        setBorder(alpha, red, green, blue);
    }

    public final void setTopBorder(short alpha, short red, short green, short blue) {
        setBorder(alpha, red, green, blue);
    }

    public final void setRightBorder(short alpha, short red, short green, short blue) {
        setBorder(alpha, red, green, blue);
    }

    public final void setBottomBorder(short alpha, short red, short green, short blue) {
        setBorder(alpha, red, green, blue);
    }

    public final void setLeftBorderStyle(short style) {
        format.borderLeft = style;
    }

    public final void setTopBorderStyle(short style) {
        format.borderTop = style;
    }

    public final void setRightBorderStyle(short style) {
        format.borderRight = style;
    }

    public final void setBottomBorderStyle(short style) {
        format.borderBottom = style;
    }

    public final short[] getLeftBorderColor() {
        return borderColor(format.borderLeft);
    }

    public final short[] getTopBorderColor() {
        return borderColor(format.borderTop);
    }

    public final short[] getRightBorderColor() {
        return borderColor(format.borderRight);
    }

    public final short[] getBottomBorderColor() {
        return borderColor(format.borderBottom);
    }

    public final short getLeftBorderStyle() {
        return (short) format.borderLeft;
    }

    public final short getTopBorderStyle() {
        return (short) format.borderTop;
    }

    public final short getRightBorderStyle() {
        return (short) format.borderRight;
    }

    public final short getBottomBorderStyle() {
        return (short) format.borderBottom;
    }

    // the number format code (General, 0.00, ...).
    public final String getFormat() {
        return format.numberFormat;
    }
}
