/*
 * Holds a fixed char count for a span of text, set once and read through getLength.
 */
package unnamed;

/** A range of a document's text: how many chars it holds. */
public final class TextRange {

    private final int length;

    public TextRange(int length) {
        this.length = length;
    }

    public final int getLength() {
        return length;
    }
}
