/*
 * Stores one fixed palette entry as three shorts; it is never automatic.
 */
package unnamed;

/**
 * One entry of an .xls file's colour palette.
 */
public final class ColorRecord implements ColorSpec {
    private final short[] rgb;

    public ColorRecord(short red, short green, short blue) {
        this.rgb = new short[] {red, green, blue};
    }

    @Override
    public final boolean isAutomatic() {
        return false;
    }

    @Override
    public final short[] getRgb() {
        // Returns a clone, so callers cannot change the stored entry.
        return rgb.clone();
    }
}
