package unnamed;

/**
 * A column chart: a bar chart with upright bars.
 */
public interface ColumnChartModel extends BarChart {
}
