/*
 * Turns each argument into a start offset, an Integer as its own value and anything else through
 * the layout's run access, then orders by those offsets.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares the runs of a text layout, or a run and a char offset (an Integer), by where they
 * start, for a binary search of the run that starts at an offset.
 */
public final class RunIndexComparator implements Comparator {

    private final TextLayout layout;

    public RunIndexComparator(TextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Integer.compare cannot overflow the way a subtraction could.
        return Integer.compare(start(a), start(b));
    }

    private int start(Object o) {
        return o instanceof Integer ? ((Integer) o).intValue() : layout.runAccess.getRunStart(o);
    }
}
