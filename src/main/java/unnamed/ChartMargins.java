/*
 * Read-only plot-area rectangle in fractions of the chart's size, with an optional fill.
 */
package unnamed;

/**
 * The plot area of a chart, as fractions of the chart's width and height, and its fill.
 */
public interface ChartMargins {
    float getLeft();

    float getTop();

    float getWidth();

    float getHeight();

    /** The fill, or null for the default plot colour. */
    ChartFill getFill();
}
