/*
 * Equality and hash depend only on the style, so two spans of the same style compare equal, and
 * clone returns a new span with that style.
 */
package unnamed;

import android.text.style.StyleSpan;

/** Bold (1), italic (2) or both (3). */
public class BoldItalicSpan extends StyleSpan implements FormatSpan {
    public BoldItalicSpan(int style) {
        super(style);
    }

    public Object clone() {
        return new BoldItalicSpan(getStyle());
    }

    public boolean equals(Object o) {
        return o instanceof BoldItalicSpan && ((BoldItalicSpan) o).getStyle() == getStyle();
    }

    public int hashCode() {
        return getStyle();
    }
}
