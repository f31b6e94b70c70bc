/*
 * Holds a fixed double as a formula or cell value. getStringValue and toString both go through
 * IntentUtils.formatNumber, so printing one shows the cell's text.
 */
package unnamed;

/**
 * A number in a formula or a cell.
 */
public final class NumberValue implements ValueMarker {
    private final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    public final double getNumberValue() {
        return value;
    }

    // the number as a cell shows it: whole numbers without a decimal point.
    public final String getStringValue() {
        return IntentUtils.formatNumber(value);
    }

    /**
     * There is nothing to recompute, because the number is fixed at construction.
     */
    @Override
    public final void refresh() {
    }

    @Override
    public final String toString() {
        return getStringValue();
    }
}
