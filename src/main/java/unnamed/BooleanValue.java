/*
 * Its constructor is private, so TRUE and FALSE are the only instances: valueOf returns one of
 * them, and they can be compared with ==.
 */
package unnamed;

/**
 * TRUE or FALSE in a formula or a cell.
 */
public final class BooleanValue implements ValueMarker {
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);
    private final boolean value;

    private BooleanValue(boolean value) {
        this.value = value;
    }

    public static BooleanValue valueOf(boolean b) {
        return b ? TRUE : FALSE;
    }

    public final boolean getBooleanValue() {
        return value;
    }

    public final String getStringValue() {
        // The text form is uppercase, TRUE or FALSE.
        return value ? "TRUE" : "FALSE";
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final String toString() {
        return getStringValue();
    }
}
