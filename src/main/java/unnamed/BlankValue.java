/*
 * A single shared instance whose refresh does nothing and whose text is empty.
 */
package unnamed;

/**
 * The value of an empty cell.
 */
public final class BlankValue implements ValueMarker {
    public static final BlankValue INSTANCE = new BlankValue();

    private BlankValue() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final String toString() {
        return "";
    }
}
