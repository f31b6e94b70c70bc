/*
 * Static helper that restyles a secondary chart in place and returns the same object.
 */
package unnamed;

/**
 * Makes the drawable model of a chart that is combined with another one: the secondary chart,
 * drawn in the primary chart's style.
 */
public final class ChartFactory {
    /** The chart styles run from 1 to 48. */
    static final int LAST_STYLE = 48;
    /**
     * Set by ensureLoaded under the class lock and read without a lock by convert. Until it is
     * set, convert changes nothing.
     */
    private static boolean loaded;

    private ChartFactory() {
    }

    /** Readies the factory once, before the first conversion. */
    public static synchronized void ensureLoaded() {
        loaded = true;
    }

    /** The secondary chart, in a style; a style outside 1 to 48 keeps the chart's own. */
    public static ChartModel2 convert(ChartModel2 secondary, int style) {
        // Only ChartWrapper models take a style. Other models, and styles outside the range such
        // as 0 or 49, pass through unchanged.
        if (loaded && secondary instanceof ChartWrapper && style >= 1 && style <= LAST_STYLE) {
            ((ChartWrapper) secondary).setStyle(style);
        }
        return secondary;
    }
}
