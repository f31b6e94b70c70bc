/*
 * Parses both strings as floats, so "8" sorts before "10" and "10.5". A string that is not a
 * number makes compare throw NumberFormatException.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders the font sizes offered by their value (8 before 10), not as text.
 */
public final class FontSizeComparator implements Comparator<String> {
    private final FontTabHelper helper;

    public FontSizeComparator(FontTabHelper helper) {
        this.helper = helper;
    }

    @Override
    public final int compare(String a, String b) {
        return Float.compare(Float.parseFloat(a), Float.parseFloat(b));
    }
}
