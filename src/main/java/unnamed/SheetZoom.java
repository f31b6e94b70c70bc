package unnamed;

/**
 * The zoom of the sheet grid, in percent: at 100 the cells show at their size.
 */
public final class SheetZoom {
    private int scale = 100;

    public final int getScale() {
        return scale;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    // the factor the grid multiplies sizes by.
    public final float getFactor() {
        return scale / 100f;
    }
}
