package unnamed;

/**
 * A chart whose legend names the categories rather than the series.
 */
public interface LineChart extends ChartModel2 {
}
