/*
 * Read-only view of a bar chart's spacing, stacking, label settings and series, queried by
 * renderers; whether the bars run horizontally depends on the implementing model.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A bar chart: horizontal bars, unless it is a ColumnChartModel.
 */
public interface BarChart extends ChartModel2 {
    /** Room between the groups of bars, in percent of a bar. */
    int getGapWidth();

    /** How far the bars of one group overlap, in percent of a bar (negative: apart). */
    float getOverlap();

    boolean isStacked();

    /** Stacked to 100 percent. */
    boolean isPercentage();

    /** The data labels' settings, or null when there are no labels. */
    ChartText getLabelSettings();

    ArrayList getSeries();
}
