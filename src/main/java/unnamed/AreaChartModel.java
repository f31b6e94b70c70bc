package unnamed;

/**
 * An area chart: each series fills the area under its line.
 */
public interface AreaChartModel extends ChartModel2 {
}
