/*
 * A strikethrough span whose instances are all equal to each other; clone makes a new one, and the
 * constant hash agrees with that equality.
 */
package unnamed;

import android.text.style.StrikethroughSpan;

public class StrikethroughFormatSpan extends StrikethroughSpan implements FormatSpan {
    public Object clone() {
        return new StrikethroughFormatSpan();
    }

    public boolean equals(Object o) {
        return o instanceof StrikethroughFormatSpan;
    }

    public int hashCode() {
        return 2;
    }
}
