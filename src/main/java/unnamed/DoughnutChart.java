package unnamed;

/**
 * A chart drawn without axes, its labels taken from the values (pie and doughnut).
 */
public interface DoughnutChart extends ChartModel2 {
}
