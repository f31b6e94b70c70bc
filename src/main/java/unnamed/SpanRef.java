/*
 * Live view of one span slot in a QOSpannableStringBuilder, read by index from its parallel span,
 * start, end and flags arrays. A stored offset past the builder's gap start is reduced by the gap
 * length to give the position in the visible text. The arrays are read on every call, so results
 * follow later edits, but index must still point at the same span.
 */
package unnamed;

import com.qo.android.utils.QOSpannableStringBuilder;

public final class SpanRef
{
  /**
   * Slot in the builder's arrays; it must be set before any getter is used.
   */
  public int index;
  public boolean dirty;
  private QOSpannableStringBuilder builder;

  public SpanRef(final QOSpannableStringBuilder builder)
  {
    this.builder = builder;
    dirty = false;
  }

  public final int getStart()
  {
    int start = QOSpannableStringBuilder.getSpanStarts(builder)[index];
    // For example, with gap start 5 and gap length 10, a stored start of 18 maps to 8 while a
    // stored 5 stays 5.
    if (start > QOSpannableStringBuilder.getGapStart(builder))
    {
      start -= QOSpannableStringBuilder.getGapLength(builder);
    }
    return start;
  }

  public final Object getSpan()
  {
    return QOSpannableStringBuilder.getSpans(builder)[index];
  }

  public final int getEnd()
  {
    int end = QOSpannableStringBuilder.getSpanEnds(builder)[index];
    if (end > QOSpannableStringBuilder.getGapStart(builder))
    {
      end -= QOSpannableStringBuilder.getGapLength(builder);
    }
    return end;
  }

  public final int getFlags()
  {
    return QOSpannableStringBuilder.getSpanFlags(builder)[index];
  }

  @Override
  public final String toString()
  {
    return "span: " + getSpan().getClass().getSimpleName() + ", from: " + getStart() + ", to: " + getEnd() + ", flag: " + getFlags();
  }
}
