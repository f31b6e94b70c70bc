/*
 * Read-only view of one chart axis that renderers query. It has separate flags for the axis, its
 * labels and its grid, plus title and range settings.
 */
package unnamed;

/**
 * An axis of a chart: whether it and its labels and grid lines show, its title and its range.
 */
public interface ChartAxis {
    boolean isEnabled();

    boolean isVisible();

    boolean isLabelVisible();

    boolean isGridVisible();

    /** True when the range follows the values; false when getRange gives fixed bounds. */
    boolean isAutoRange();

    ChartText getTitle();

    /** Fixed minimum, maximum and step, 0 for each one that follows the values; may be null. */
    ValueRange getRange();
}
