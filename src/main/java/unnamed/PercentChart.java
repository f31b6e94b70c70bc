/*
 * Tells how a chart's series are laid out: stacked, stacked to 100 percent, or reversed.
 */
package unnamed;

/**
 * A chart whose series may be stacked, stacked to 100 percent, or listed in reverse order.
 */
public interface PercentChart extends ChartModel2 {
    boolean isStacked();

    boolean isPercent();

    boolean isReversed();
}
