/*
 * Orders Integers from largest to smallest, e.g. 1, 3, 2 sorts to 3, 2, 1.
 */
package unnamed;

import java.util.Comparator;

public final class ReverseIntegerComparator implements Comparator
{

    @Override
    public final int compare(Object a, Object b)
    {
        return ((Integer) b).compareTo((Integer) a);
    }
}
