/*
 * Holds a span object with its start, end and flags, ordered by the shared COMPARATOR. toString
 * needs a non-null span because it reads the span's class name.
 */
package unnamed;

import java.util.Comparator;

public final class SpanRange
{
  public static final Comparator COMPARATOR = new SpanRangeComparator();
  int start;
  int end;
  private Object span;
  private int flags;

  public SpanRange(Object obj, int start, int end, int flags)
  {
    this.span = obj;
    this.start = start;
    this.end = end;
    this.flags = flags;
  }

  public final int getStart() {
    return this.start;
  }

  public final Object getSpan() {
    return this.span;
  }

  public final int getEnd() {
    return this.end;
  }

  public final int getFlags() {
    return this.flags;
  }

  @Override
  public final String toString() {
    return "span: " + this.span.getClass().getSimpleName() + ", from: " + this.start + ", to: " + this.end + ", flag: " + this.flags;
  }
}
