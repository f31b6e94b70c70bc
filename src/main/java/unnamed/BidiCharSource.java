/*
 * A CharSequence over the first count chars of the mirrored array, reading that array directly
 * with no copy until a String is asked for. The source is not read here; it is only handed back by
 * getSource.
 */
package unnamed;

/**
 * The chars of a paragraph with those of its right-to-left runs mirrored (brackets and the like
 * turned round), for breaking lines; the source keeps the chars as stored.
 */
public final class BidiCharSource implements CharSequence {

    private final CharSource source;
    private final char[] mirrored;
    /**
     * It may be smaller than the array's length; only the first count chars belong to the
     * sequence.
     */
    private final int count;

    public BidiCharSource(CharSource source, char[] mirrored, int count) {
        this.source = source;
        this.mirrored = mirrored;
        this.count = count;
    }

    @Override
    public final int length() {
        return count;
    }

    @Override
    public final char charAt(int index) {
        return mirrored[index];
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return new String(mirrored, start, end - start);
    }

    @Override
    public final String toString() {
        return new String(mirrored, 0, count);
    }

    public final CharSource getSource() {
        return source;
    }
}
