package unnamed;

/**
 * Makes the drawable model of a chart that is combined with another one: the secondary chart,
 * drawn in the primary chart's style.
 */
public final class ChartFactory {
    private static boolean loaded;
    private static int[] styles;

    private ChartFactory() {
    }

    /** Sets up the table of the chart styles (1 to 48) once. */
    public static synchronized void ensureLoaded() {
        if (!loaded) {
            styles = new int[49];
            for (int i = 1; i < styles.length; i++) {
                styles[i] = i;
            }
            loaded = true;
        }
    }

    /** The secondary chart, in a style; a style outside 1 to 48 keeps the chart's own. */
    public static ChartModel2 convert(ChartModel2 secondary, int style) {
        if (secondary instanceof ChartWrapper && loaded && style > 0 && style < styles.length) {
            ((ChartWrapper) secondary).setStyle(styles[style]);
        }
        return secondary;
    }
}
