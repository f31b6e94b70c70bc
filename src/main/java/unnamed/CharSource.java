/*
 * Wraps a char array as a CharSequence without copying it, so later changes to the array show
 * through.
 */
package unnamed;

/** The chars of a paragraph as a char sequence. */
public class CharSource implements CharSequence {

    public final char[] chars;
    public final int charCount;

    public CharSource(char[] chars) {
        this.chars = chars;
        // The length is fixed at construction from the array's length.
        this.charCount = chars.length;
    }

    @Override
    public int length() {
        return charCount;
    }

    @Override
    public char charAt(int index) {
        return chars[index];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // Returns a new String copy; bounds are checked by the String constructor, not here.
        return new String(chars, start, end - start);
    }

    @Override
    public String toString() {
        return new String(chars, 0, charCount);
    }

    public final char[] toCharArray() {
        // Returns a copy, unlike the public chars field, which hands out the array itself.
        return chars.clone();
    }
}
