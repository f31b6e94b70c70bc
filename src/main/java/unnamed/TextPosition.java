/*
 * Holds a single char offset used as one end of a text range, where null stands for an open end.
 */
package unnamed;

/** A char offset in a laid-out paragraph; null for a range's open end. */
public final class TextPosition {

    public int index;

    public TextPosition(int index) {
        this.index = index;
    }

    /** The position in the i-th cell of a row (CellGroup): a char offset stands alike in each cell. */
    public final TextPosition at(int i) {
        // Returns the same object, so changing index through the result changes it for every cell.
        return this;
    }

    /** Whether a range runs over the whole paragraph (both ends open). */
    public static boolean isFullRange(TextPosition start, TextPosition end) {
        // A range with only one open end is not full.
        return start == null && end == null;
    }
}
