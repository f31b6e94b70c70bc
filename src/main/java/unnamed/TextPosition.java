package unnamed;

/** A char offset in a laid-out paragraph; null for a range's open end. */
public final class TextPosition {

    public int index;

    public TextPosition(int index) {
        this.index = index;
    }

    /** Whether a range runs over the whole paragraph (both ends open). */
    public static boolean isFullRange(TextPosition start, TextPosition end) {
        return start == null && end == null;
    }
}
