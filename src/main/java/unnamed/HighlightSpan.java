/*
 * A background-colour span whose copying and comparison go by colour alone: clone makes a new span
 * of the same colour, and two spans are equal when their colours match.
 */
package unnamed;

import android.text.style.BackgroundColorSpan;

public class HighlightSpan extends BackgroundColorSpan implements FormatSpan {
    public HighlightSpan(int color) {
        super(color);
    }

    public int getColor() {
        return getBackgroundColor();
    }

    public Object clone() {
        return new HighlightSpan(getColor());
    }

    public boolean equals(Object o) {
        return o instanceof HighlightSpan && ((HighlightSpan) o).getColor() == getColor();
    }

    public int hashCode() {
        // The colour itself is the hash, which agrees with equals.
        return getColor();
    }
}
