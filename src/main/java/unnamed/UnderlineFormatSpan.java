/*
 * An underline span with value equality: any two instances are equal, so hashCode is constant and
 * clone makes a fresh instance.
 */
package unnamed;

import android.text.style.UnderlineSpan;

public class UnderlineFormatSpan extends UnderlineSpan implements FormatSpan {
    public Object clone() {
        return new UnderlineFormatSpan();
    }

    public boolean equals(Object o) {
        return o instanceof UnderlineFormatSpan;
    }

    public int hashCode() {
        // The value is constant because every instance equals every other; any per-instance value
        // would break hash lookups.
        return 1;
    }
}
