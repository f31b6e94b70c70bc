package unnamed;

import java.util.Comparator;

final class SpanRangeComparator
  implements Comparator
{
  @Override
  public final int compare(Object o1, Object o2)
  {
    int cmp = -1;
    SpanRange rr1 = (SpanRange)o1;
    SpanRange rr2 = (SpanRange)o2;

    // Returns -1 when o1 starts earlier, or starts equal and ends earlier.
    if (rr1.getStart() >= rr2.getStart()) {
      cmp = rr1.getStart() > rr2.getStart() ? 1 : rr1.getEnd() >= rr2.getEnd() ? 
        rr1.getEnd() > rr2.getEnd() ? 1 : 0 : -1;
    }

    return cmp;
  }
}
