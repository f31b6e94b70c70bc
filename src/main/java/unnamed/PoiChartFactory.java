/*
 * Builds the drawable model of an .xlsx chart's secondary chart by handing both the loading step
 * and the conversion straight to ChartFactory, which does all the work.
 */
package unnamed;

/**
 * Makes the drawable model of an .xlsx chart's secondary chart (a chart combined with another).
 * The .xlsx charts are ChartWrappers, so they are made the way ChartFactory makes them.
 */
public final class PoiChartFactory {
    private PoiChartFactory() {
    }

    public static void ensureLoaded() {
        ChartFactory.ensureLoaded();
    }

    public static ChartModel2 convert(ChartModel2 secondary, int style) {
        return ChartFactory.convert(secondary, style);
    }
}
