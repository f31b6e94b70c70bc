/*
 * Orders character runs by ascending start offset; the subtraction is exact while both offsets are
 * non-negative ints.
 */
package unnamed;

import java.util.Comparator;

import org.apache.poi.xwpf.usermodel.XCharacterRun;

public final class RunStartComparator implements Comparator
{

    @Override
    public final int compare(Object a, Object b)
    {
        return ((XCharacterRun)a).startAt - ((XCharacterRun)b).startAt;
    }
}
