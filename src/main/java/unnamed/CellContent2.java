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
        final int color = format.fillColor;
        return new ColorSpec() {
            public boolean isAutomatic() {
                return color == 0;
            }

            public short[] getRgb() {
                return new short[] {(short) ((color >> 16) & 0xff), (short) ((color >> 8) & 0xff), (short) (color & 0xff)};
            }
        };
    }

    // the border colour of a side that has a border, or null.
    private short[] borderColor(int style) {
        if (style == 0) {
            return null;
        }
        int c = format.borderColor;
        return new short[] {(short) ((c >>> 24) & 0xff), (short) ((c >> 16) & 0xff), (short) ((c >> 8) & 0xff), (short) (c & 0xff)};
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
