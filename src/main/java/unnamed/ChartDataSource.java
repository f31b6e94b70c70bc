package unnamed;

/**
 * The cells a new chart is made from, handed to the chart selector's details.
 */
public interface ChartDataSource {
}
