/*
 * The palette is read through getColor, which turns out-of-range indices and a missing palette
 * into null instead of failing.
 */
package unnamed;

/**
 * What an .xls workbook keeps for the whole file beside its sheets: its colour palette.
 */
public final class BiffWorkbook {
    public PaletteRecord palette;

    // the palette entry at a palette index (8 is the first), or null.
    public final ColorRecord getColor(short index) {
        // Subtracting FIRST_INDEX turns a palette index into a list position; an index below the
        // first goes negative and gets null, the same as a missing palette.
        int i = index - PaletteRecord.FIRST_INDEX;
        if (palette == null || palette.colors == null || i < 0 || i >= palette.colors.size()) {
            return null;
        }
        return (ColorRecord) palette.colors.get(i);
    }
}
