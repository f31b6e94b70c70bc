/*
 * Colour source for a chart part, returned as arrays of RGB components.
 */
package unnamed;

/**
 * A colour of a chart part, as red, green and blue from 0 to 255.
 */
public interface ChartFill {
    int[] getRgb();

    /** The colours of a text style (red, green, blue); the same as getRgb for a plain fill. */
    int[] getColors();
}
