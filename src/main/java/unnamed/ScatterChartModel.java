package unnamed;

/**
 * A scatter chart: the points of each series at their category and value.
 */
public interface ScatterChartModel extends ChartModel2 {
}
