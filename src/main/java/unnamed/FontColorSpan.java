/*
 * A foreground colour span whose clone, equals and hashCode depend only on the colour. Two spans
 * of one colour are therefore equal, and a clone keeps the colour.
 */
package unnamed;

import android.text.style.ForegroundColorSpan;

public class FontColorSpan extends ForegroundColorSpan implements FormatSpan {
    public FontColorSpan(int color) {
        super(color);
    }

    public int getColor() {
        return getForegroundColor();
    }

    public Object clone() {
        return new FontColorSpan(getColor());
    }

    public boolean equals(Object o) {
        return o instanceof FontColorSpan && ((FontColorSpan) o).getColor() == getColor();
    }

    public int hashCode() {
        return getColor();
    }
}
