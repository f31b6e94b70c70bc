package unnamed;

/**
 * A radar chart: one spoke per category, each series a closed line over them.
 */
public interface CategoryChart extends ChartModel2 {
}
