/*
 * Declares a chart element placed by four layout numbers, with a flag for vertical or row layout.
 */
package unnamed;

/**
 * An element placed by layout numbers in 1/4000 of the chart's size, laid out vertically or in a
 * row.
 */
public interface ChartTitle extends ChartElement {
    float getLayoutX();

    float getLayoutY();

    float getLayoutWidth();

    float getLayoutHeight();

    boolean isVertical();
}
