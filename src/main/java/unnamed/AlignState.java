/*
 * Mutable holder of one alignment code with value equality, so two states are equal exactly when
 * their codes match.
 */
package unnamed;

/**
 * The alignment the align tab shows: the alignment widget's code (see AlignmentUtils: a column
 * left, centre or right and a row top, centre or bottom).
 */
public final class AlignState {
    public int align;

    public AlignState() {
    }

    /**
     * Copy constructor, so a caller can keep a snapshot of the state before editing it.
     */
    public AlignState(AlignState other) {
        this.align = other.align;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof AlignState && ((AlignState) other).align == align;
    }

    @Override
    public final int hashCode() {
        return align;
    }
}
