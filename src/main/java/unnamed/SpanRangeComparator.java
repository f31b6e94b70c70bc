/*
 * Orders SpanRange by ascending start, then ascending end. Ranges with equal start and end compare
 * as 0 whatever their span or flags.
 */
package unnamed;

import java.util.Comparator;

final class SpanRangeComparator
  implements Comparator
{
  @Override
  public final int compare(Object o1, Object o2)
  {
    int cmp = -1;
    SpanRange first = (SpanRange)o1;
    SpanRange second = (SpanRange)o2;

    if (first.getStart() >= second.getStart()) {
      cmp = first.getStart() > second.getStart() ? 1 : first.getEnd() >= second.getEnd() ? 
        first.getEnd() > second.getEnd() ? 1 : 0 : -1;
    }

    return cmp;
  }
}
