/*
 * Orders font size strings by numeric value for the size menu.
 */
package unnamed;

import java.util.Comparator;

final class NumericStringComparator implements Comparator {
    NumericStringComparator(FontSizeMenuClickListener listener) {
        this.menu = listener;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        String string1 = (String) lhs;
        String string2 = (String) rhs;
        // Empty entries sort first, the rest by numeric value.
        if (string1.equals("")) {
            return -1;
        } else if (string2.equals("")) {
            return 1;
        } else {
            // Entries compare as floats, so "9" comes before "10", unlike plain string order. A
            // non-numeric entry makes parseFloat throw.
            return Float.valueOf(Float.parseFloat(string1)).compareTo(Float.parseFloat(string2));
        }
    }

    private FontSizeMenuClickListener menu;
}
