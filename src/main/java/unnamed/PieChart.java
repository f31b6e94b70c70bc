package unnamed;

/**
 * A pie chart: the first series' values as slices of a circle.
 */
public interface PieChart extends ChartModel2 {
}
