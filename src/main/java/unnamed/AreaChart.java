package unnamed;

/**
 * A line chart: each series a line through its points, marked where it is filled.
 */
public interface AreaChart extends ChartModel2 {
}
