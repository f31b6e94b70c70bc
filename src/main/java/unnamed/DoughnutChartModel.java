package unnamed;

/**
 * A doughnut chart: each series a ring of slices.
 */
public interface DoughnutChartModel extends ChartModel2 {
}
