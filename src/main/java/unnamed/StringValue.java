/*
 * An immutable text value. Null becomes the empty string, so getStringValue and toString never
 * return null, and refresh has nothing to recompute.
 */
package unnamed;

/**
 * A text value in a formula or a cell.
 */
public final class StringValue implements ValueMarker {
    public static final StringValue EMPTY = new StringValue("");
    private final String value;

    public StringValue(String value) {
        this.value = value == null ? "" : value;
    }

    public final String getStringValue() {
        return value;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final String toString() {
        return value;
    }
}
