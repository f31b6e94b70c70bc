package unnamed;

/**
 * A screen or view that a chart dialog or a scroll strip hands events on to (the sheet screen, the
 * word screen's whirligig).
 */
public interface ChartHost {
    /** A kind of chart was picked in the chart selector: the sheet screen inserts one from its selection. */
    default void insertChart(ChartTypeItem type) {
    }
}
