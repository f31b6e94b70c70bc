/*
 * Read-only position and size of a manually placed chart part, plus its visibility.
 */
package unnamed;

/**
 * A part of a chart with a manual place: x, y, width and height as fractions of the chart's size.
 */
public interface ChartElement {
    boolean isVisible();

    float getX();

    float getY();

    float getWidth();

    float getHeight();
}
