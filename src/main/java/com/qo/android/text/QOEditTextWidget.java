/*
 * Edits one block of formatted text inside a larger editor, storing character formatting as span
 * objects and passing cursor moves across block edges to an EditorUi. The format queries (isBold,
 * getFontSize, getFontColor and the others) scan the spans over a range and return one value, or a
 * default or undefined value when the range is mixed. The setters go through applySpan and
 * removeSpanRange, which split existing spans around the range. onFontFormatChanges formats the
 * selection or the word at the cursor; when there is no such range it stores pendingFormat, which
 * onTextChanged applies to the next inserted text, and key, touch and trackball events clear it.
 * setUIInterface must be called before formatting, Enter, Del or Down is handled, since those
 * paths call uiInterface without a null check.
 */
package com.qo.android.text;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;


import unnamed.CloneableSpan;
import unnamed.EditorUi;
import unnamed.BoldItalicSpan;
import unnamed.FontColorSpan;
import unnamed.FontFaceSpan;
import unnamed.FontFormat;
import unnamed.FontFormatListener;
import unnamed.FontSizeSpan;
import unnamed.FormatSpan;
import unnamed.FormattedText;
import unnamed.HighlightSpan;
import unnamed.SpanUtils;
import unnamed.StrikethroughFormatSpan;
import unnamed.UnderlineFormatSpan;
import unnamed.ClipboardUtils;

public class QOEditTextWidget
  extends EditText implements FontFormatListener
{
  /**
   * Offset or column used by placeCursor after the next setText; -1 puts the cursor at the end and
   * 0 at the start. The key handlers set it before asking the UI to move, and so does
   * setNextPositionInLine.
   */
  protected int nextPosition = 0;
  /**
   * DPAD_UP sets 0 and DPAD_DOWN sets 1, and every other key resets it to -1; only 0 changes how
   * placeCursor reads its offset.
   */
  protected int verticalDirection = -1;
  /**
   * Set while the UI moves to a neighbouring block; onKeyDown ignores every key while it is set.
   * It is cleared by setPosition or when the move is refused.
   */
  private boolean keyPending = false;
  /**
   * True around the setText calls so onTextChanged neither marks the text changed nor notifies the
   * UI.
   */
  private boolean ignoreTextChange = false;
  private boolean changed = false;
  /**
   * True while the text is only the placeholder space from clearToEmpty. placeCursor then uses
   * offset 0, and the cursor counts as both first and last position.
   */
  private boolean empty = false;
  private Context context;
  /**
   * Last values passed to setPosition. They start at -1 so that the first call always sets layout
   * params.
   */
  protected int posX = -1;
  protected int posY = -1;
  protected int posWidth = -1;
  protected int posHeight = -1;
  /**
   * pendingStart and pendingEnd hold the x and y given to setText(FormattedText, int, int) until
   * onPreDraw can place the cursor.
   */
  protected FormattedText pendingText = null;
  protected int pendingStart = -1;
  protected int pendingEnd = -1;
  private EditorUi uiInterface = null;
  /**
   * Format to apply to the next inserted text. It is used once and then set back to null.
   */
  private FontFormat pendingFormat = null;
  
  public QOEditTextWidget(Context context)
  {
    this(context, null);
  }
  
  public QOEditTextWidget(Context context, AttributeSet attrs)
  {
    // Uses the platform EditText style, so the view looks and acts like a normal EditText.
    this(context, attrs, android.R.attr.editTextStyle);
  }
  
  public QOEditTextWidget(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // onKeyDown ignores keys while invisible.
    setVisibility(INVISIBLE);
  }
  
  /**
   * Builds the format from the range by asking each query in turn. Underline is encoded as
   * "single" or as an empty string. With start equal to end, as in onTextChanged, the queries see
   * only spans that touch that point.
   */
  private FontFormat createFormatSettings(Spannable text, int start, int end)
  {
    FontFormat format = new FontFormat();
    format.setBold(isBold(text, start, end));
    format.setItalic(isItalic(text, start, end));
    format.setUnderline(isUnderline(text, start, end) ? "single" : "");
    format.setStrikethrough(isStrikethrough(text, start, end));
    format.setFontSize(getFontSize(text, start, end));
    format.setFontFace(getFontFace(text, start, end));
    format.setFontColor(getFontColor(text, start, end));
    format.setHighlight(getHighlight(text, start, end));
    return format;
  }
  
  /**
   * Without vertical movement, the offset is a plain text offset. With verticalDirection 0 it is a
   * column on the last line. Example: three lines, the last spanning 40..55; offset 5 becomes 45,
   * and offset 20 becomes 60, which is clamped to 55. An offset of -1, or one not below the text
   * length, moves the cursor to the end. The column test runs before the line start is added, so a
   * column at or past the total length also goes to the end.
   */
  private void placeCursor(int offset)
  {
    if (empty) {
      offset = 0;
    }
    int i = getText().length();
    if ((offset != -1) && (offset < i))
    {
      // coming from above: keep the column, but on the last line
      if (verticalDirection == 0)
      {
        int j = getLineCount();
        if (j > 1)
        {
          offset += getLayout().getLineStart(j - 1);
          int k = getLayout().getLineEnd(j - 1);
          if (offset > k) {
            offset = k;
          }
        }
      }
    }
    else
    {
      offset = i;
    }
    // Any other negative offset, such as -2, passes the test above and is clamped to 0 here.
    if (offset < 0) {
      offset = 0;
    }
    setSelection(offset, offset);
    requestFocus();
  }
  
  /**
   * For each span of the same class that overlaps the range, an equal span already covering the
   * whole range is kept and no new span is added. Any other span is cut so that only its parts
   * outside the range stay, as clones. Example: red 2..10 with blue applied to 4..6 leaves red
   * 2..4, blue 4..6 and red 6..10. Equal spans that only partly overlap are split as well, so
   * adjacent equal spans are not merged.
   */
  private void applySpan(Spannable text, FormatSpan span, int start, int end)
  {
    Object[] spans = text.getSpans(start, end, span.getClass());
    if (spans == null) {
      return;
    }
    int addSpan = 1;
    for (Object existing : spans)
    {
      // With bold or italic, only a span of the same style or a bold-italic span is split.
      // Otherwise setting italic would tear apart a bold-only span.
      if ((span instanceof BoldItalicSpan) && (!((BoldItalicSpan)existing).equals(span)) && (((BoldItalicSpan)existing).getStyle() != Typeface.BOLD_ITALIC)) {
        continue;
      }
      int spanStart = text.getSpanStart(existing);
      int spanEnd = text.getSpanEnd(existing);
      if ((((FormatSpan)existing).equals(span)) && (text.getSpanStart(existing) <= start) && (text.getSpanEnd(existing) >= end))
      {
        addSpan = 0;
      }
      else
      {
        // split the existing span around the range
        if (spanStart < start) {
          // Keeps the part of the old span that lies before the range. A clone at offset 0 gets
          // SPAN_INCLUSIVE_INCLUSIVE, so text typed at the very start still picks up the
          // format; clones elsewhere get SPAN_EXCLUSIVE_INCLUSIVE.
          text.setSpan(((CloneableSpan)existing).clone(), spanStart, start, spanStart == 0 ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (end < spanEnd) {
          text.setSpan(((CloneableSpan)existing).clone(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        text.removeSpan(existing);
      }
    }
    if (addSpan != 0) {
      text.setSpan(span, start, end, start == 0 ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
  }
  
  private boolean isCursorOnFirstLine()
  {
    if (getLineCount() <= 1) {
      return true;
    }
    int i = getCursorPos();
    int j = getLayout().getLineEnd(0);
    return (i >= 0) && (i <= (j > 0 ? j - 1 : j));
  }
  
  /**
   * Returns true when one span covers start..end. It also returns true when more than one span is
   * found, all neighbours in the order left by SpanUtils.sortSpans are equal, and every gap
   * between them is blank after trim(). Example: in "abc def", underline on 0..3 and 4..7 queried
   * over 0..7 gives true, because the gap 3..4 is a space. A single span that does not cover the
   * range gives false.
   */
  private boolean hasContiguousSpan(Spannable text, Class spanClass, int start, int end)
  {
    Object[] spans = text.getSpans(start, end, spanClass);
    if ((spans != null) && (spans.length > 0))
    {
      SpanUtils.sortSpans(text, spans);
      FormatSpan previous = null;
      for (Object span : spans)
      {
        FormatSpan current = (FormatSpan)span;
        if ((text.getSpanStart(span) <= start) && (text.getSpanEnd(span) >= end)) {
          return true;
        }
        if ((previous != null) && (current.equals(previous)))
        {
          int currentStart = text.getSpanStart(current);
          int previousEnd = text.getSpanEnd(previous);
          if ((currentStart > previousEnd) && (text.subSequence(previousEnd, currentStart).toString().trim().length() != 0)) {
            return false;
          }
        }
        else if (previous != null)
        {
          return false;
        }
        previous = current;
      }
      return spans.length > 1;
    }
    return false;
  }
  
  /**
   * Lines are scanned in order and both bounds are inclusive, so a y on a shared boundary picks
   * the upper line. Returns -1 when y lies below every line or when there is no layout line.
   */
  private int lineAtY(int y)
  {
    int i = getLineCount();
    for (int j = 0; j < i; j++)
    {
      Rect bounds = new Rect();
      getLayout().getLineBounds(j, bounds);
      if ((y >= bounds.top) && (y <= bounds.bottom)) {
        return j;
      }
    }
    return -1;
  }
  
  /**
   * At start > 0 the inserted text may already carry spans that extend over it, so only attributes
   * that differ from pendingFormat are set. At offset 0 every attribute is set without a check.
   */
  private void applyPendingFormat(Spannable text, int start, int end)
  {
    if (start > 0)
    {
      if (!getFontFace(text, start, end).equals(pendingFormat.getFontFace())) {
        setFontFace(text, start, end, pendingFormat.getFontFace());
      }
      if (getFontSize(text, start, end) != pendingFormat.getFontSize()) {
        setFontSize(text, start, end, pendingFormat.getFontSize(), uiInterface.getZoom());
      }
      if (getFontColor(text, start, end) != pendingFormat.getFontColor()) {
        setFontColor(text, start, end, pendingFormat.getFontColor());
      }
      if (getHighlight(text, start, end) != pendingFormat.getHighlight()) {
        setFontHighlightColor(text, start, end, pendingFormat.getHighlight());
      }
      if (isBold(text, start, end) != pendingFormat.isBold()) {
        setBold(text, start, end, pendingFormat.isBold());
      }
      if (isItalic(text, start, end) != pendingFormat.isItalic()) {
        setItalic(text, start, end, pendingFormat.isItalic());
      }
      if (isUnderline(text, start, end) != (!pendingFormat.getUnderline().equals(""))) {
        setUnderline(text, start, end, true ^ pendingFormat.getUnderline().equals(""));
      }
      if (isStrikethrough(text, start, end) != pendingFormat.isStrikethrough()) {
        setStrikethrough(text, start, end, pendingFormat.isStrikethrough());
      }
    }
    else
    {
      setFontFace(text, start, end, pendingFormat.getFontFace());
      setFontSize(text, start, end, pendingFormat.getFontSize(), uiInterface.getZoom());
      setFontColor(text, start, end, pendingFormat.getFontColor());
      setFontHighlightColor(text, start, end, pendingFormat.getHighlight());
      setBold(text, start, end, pendingFormat.isBold());
      setItalic(text, start, end, pendingFormat.isItalic());
      setUnderline(text, start, end, true ^ pendingFormat.getUnderline().equals(""));
      setStrikethrough(text, start, end, pendingFormat.isStrikethrough());
      // With start 0 this offset is end. Spans that begin right after the inserted text become
      // exclusive at their start, and spans at 0 become inclusive, so typing at the very start
      // still picks up the new format.
      updateSpanFlags(text, start + end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      updateSpanFlags(text, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
    pendingFormat = null;
  }
  
  /**
   * Unlike applySpan, this does not compare spans for equality: after the style filter, every
   * overlapping span of the class is cut out of the range. Example: underline 0..10 with 3..5
   * removed leaves 0..3 as inclusive-inclusive, because it starts at 0, and 5..10 as
   * exclusive-inclusive.
   */
  private void removeSpanRange(Spannable text, FormatSpan span, int start, int end)
  {
    Object[] spans = text.getSpans(start, end, span.getClass());
    if ((spans == null) || (spans.length <= 0)) {
      return;
    }
    for (Object existing : spans)
    {
      // Same style filter as applySpan: removing bold leaves italic-only spans whole. A bold-italic
      // span is split, though, so any italic it carried outside the range survives only in the
      // clones.
      if ((span instanceof BoldItalicSpan) && (!((BoldItalicSpan)existing).equals(span)) && (((BoldItalicSpan)existing).getStyle() != Typeface.BOLD_ITALIC)) {
        continue;
      }
      int spanStart = text.getSpanStart(existing);
      int spanEnd = text.getSpanEnd(existing);
      if (spanStart < start) {
        text.setSpan(((CloneableSpan)existing).clone(), spanStart, start, spanStart == 0 ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      }
      if (end < spanEnd) {
        text.setSpan(((CloneableSpan)existing).clone(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      }
      text.removeSpan(existing);
    }
  }
  
  /**
   * The bounds are inclusive, so the cursor at the very end of the text counts as on the last
   * line.
   */
  private boolean isCursorOnLastLine()
  {
    int i = getLineCount();
    if (i <= 1) {
      return true;
    }
    int j = getCursorPos();
    int k = getLayout().getLineStart(i - 1);
    int m = getLayout().getLineEnd(i - 1);
    return (j >= k) && (j <= m);
  }
  
  private int getCursorLine()
  {
    int i = getLineCount();
    int j = getCursorPos();
    for (int k = 0; k < i; k++)
    {
      int lineStart = getLayout().getLineStart(k);
      int lineEnd = getLayout().getLineEnd(k);
      if ((j >= lineStart) && (j < lineEnd)) {
        return k;
      }
    }
    return i > 0 ? i - 1 : -1;
  }
  
  /**
   * Resets the flags of each FormatSpan that starts exactly at offset and keeps its end. Nothing
   * changes when offset is at or past the last character; with a length of 5, offsets 4 and up
   * return early.
   */
  private void updateSpanFlags(Spannable text, int offset, int flags)
  {
    int i = text.length();
    if (offset >= i - 1) {
      return;
    }
    FormatSpan[] spans = text.getSpans(offset, offset + 1, FormatSpan.class);
    for (FormatSpan span : spans)
    {
      if (text.getSpanStart(span) == offset) {
        text.setSpan(span, offset, text.getSpanEnd(span), flags);
      }
    }
  }
  
  /**
   * Cursor offset from the start of its line; -1 when there are no lines. The vertical key
   * handlers store it in nextPosition.
   */
  private int getCursorColumn()
  {
    int i = getCursorLine();
    if (i == -1) {
      return -1;
    }
    int j = getLayout().getLineStart(i);
    return getCursorPos() - j;
  }
  
  /**
   * Replaces the text with one space that copies the format of the first character, so the block
   * keeps its format while it shows nothing. The text must hold at least one character.
   * super.setText passes through the overridden setText(CharSequence, BufferType), which clears
   * the change flag, so setChanged(true) has to come after it.
   */
  private void clearToEmpty()
  {
    FormattedText placeholder = new FormattedText(" ");
    placeholder.copyFormat((Spannable) getText().subSequence(0, 1));
    super.setText(placeholder);
    setEmpty(true);
    placeCursor(0);
    setChanged(true);
  }
  
  /**
   * The formatted copy goes to ClipboardUtils, and only the plain string goes to the system
   * clipboard. With no selection the whole text is copied.
   */
  private void copyToClipboard()
  {
    Spannable text;
    if (hasSelection()) {
      text = (Spannable) getText().subSequence(getSelectionStart(), getSelectionEnd());
    } else {
      text = getText();
    }
    ClipboardUtils.setFormattedText(text);
    ((ClipboardManager) getContext().getSystemService("clipboard")).setText(text.toString());
  }
  
  /**
   * The layout must exist. The cursor goes to the character nearest x on the line at y.
   * verticalDirection is reset first so placeCursor reads the offset as a plain offset. When x or
   * y is -1, or y hits no line, nextPosition is used instead.
   */
  public void continueSetText(FormattedText text, int x, int y)
  {
    setChanged(false);
    if ((x != -1) && (y != -1))
    {
      int line = lineAtY(y);
      if (line != -1)
      {
        int offset = getLayout().getOffsetForHorizontal(line, x);
        verticalDirection = -1;
        placeCursor(offset);
        return;
      }
    }
    placeCursor(nextPosition);
  }
  
  /**
   * The placeholder space of an empty block counts as both the first and the last position.
   */
  public boolean cursorOnFirstPosition()
  {
    return (isEmpty()) || (getCursorPos() == 0);
  }
  
  public boolean cursorOnLastPosition()
  {
    return (isEmpty()) || (getCursorPos() == getText().length());
  }
  
  /**
   * Any Throwable from Selection is logged and not rethrown.
   */
  @Override
  public void extendSelection(int index)
  {
    try
    {
      Selection.extendSelection(getText(), index);
      return;
    }
    catch (Throwable e)
    {
      Logger.getLogger().error("Error in extendSelection:", e);
    }
  }
  
  public boolean firstPositionInLine()
  {
    return getCursorColumn() == 0;
  }
  
  /**
   * All four compound paddings are zero, so the text is laid out with no padding or drawable space
   * around it.
   */
  @Override
  public int getCompoundPaddingBottom()
  {
    return 0;
  }
  
  @Override
  public int getCompoundPaddingLeft()
  {
    return 0;
  }
  
  @Override
  public int getCompoundPaddingRight()
  {
    return 0;
  }
  
  @Override
  public int getCompoundPaddingTop()
  {
    return 0;
  }
  
  /**
   * With a selection this is its later end, because getSelectionEnd below returns the larger
   * offset.
   */
  public int getCursorPos()
  {
    if (hasSelection()) {
      return getSelectionEnd();
    }
    return getSelectionStart();
  }
  
  /**
   * Makes the buffer Editable, which onTextChanged and the paste code cast to Spannable.
   */
  @Override
  protected boolean getDefaultEditable()
  {
    return true;
  }
  
  @Override
  protected MovementMethod getDefaultMovementMethod()
  {
    return ArrowKeyMovementMethod.getInstance();
  }
  
  /**
   * Uses the same run rule as hasContiguousSpan but returns a colour. Example: in "abc def", red
   * on 0..3 and 4..7 gives red. Red on 0..3 with blue on 4..7 gives black, and so does a single
   * red span that does not cover the range.
   */
  public int getFontColor(Spannable text, int start, int end)
  {
    FontColorSpan[] spans = text.getSpans(start, end, FontColorSpan.class);
    if (spans == null) {
      return Color.BLACK;
    }
    SpanUtils.sortSpans(text, spans);
    FontColorSpan previous = null;
    for (FontColorSpan current : spans)
    {
      if ((text.getSpanStart(current) <= start) && (text.getSpanEnd(current) >= end)) {
        return current.getColor();
      }
      // Colour uses the same run rule as hasContiguousSpan. Any break gives opaque black,
      // Color.BLACK (0xFF000000), which also means "mixed".
      if ((previous != null) && (current.equals(previous)))
      {
        int currentStart = text.getSpanStart(current);
        int previousEnd = text.getSpanEnd(previous);
        if ((currentStart > previousEnd) && (text.subSequence(previousEnd, currentStart).toString().trim().length() != 0)) {
          return Color.BLACK;
        }
      }
      else if (previous != null)
      {
        return Color.BLACK;
      }
      previous = current;
    }
    if (spans.length > 1) {
      return previous.getColor();
    }
    return Color.BLACK;
  }
  
  /**
   * Spans are taken in getSpans order and are not sorted. The first span's face is the answer
   * unless a later span with another face covers text that is not blank. That test uses the whole
   * later span, not just its part inside the range. Example: "ab cd" with one face on 0..2 and
   * another on the space 2..3 keeps the first face. No spans gives the undefined face.
   */
  public String getFontFace(Spannable text, int start, int end)
  {
    String fontFace = FontFormat.UNDEFINED_FONT_FACE;
    FontFaceSpan[] spans = text.getSpans(start, end, FontFaceSpan.class);
    if (spans == null) {
      return fontFace;
    }
    for (FontFaceSpan span : spans)
    {
      if (fontFace.equals(FontFormat.UNDEFINED_FONT_FACE))
      {
        fontFace = span.getFontFace();
      }
      else if (!fontFace.equals(span.getFontFace()))
      {
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        // a different face only counts where it covers visible text
        if (text.subSequence(spanStart, spanEnd).toString().trim().length() > 0) {
          return FontFormat.UNDEFINED_FONT_FACE;
        }
      }
    }
    return fontFace;
  }
  
  /**
   * The range is the selection minus leading and trailing spaces and tabs; a selection that is all
   * blank is used as it is. Example: selecting all of "  ab " queries 2..4. Without a selection
   * the range is the character before the cursor, or the character after it at offset 0. Empty
   * text returns a default FontFormat.
   */
  public FontFormat getFontFormatSettings()
  {
    FontFormat format = new FontFormat();
    Spannable text = getText();
    int start;
    int end;
    if (hasSelection())
    {
      int from = getSelectionStart();
      end = getSelectionEnd();
      start = from;
      // skip leading and trailing blanks of the selection
      for (; (from < end) && ((text.charAt(from) == ' ') || (text.charAt(from) == '\t')); from++) {
        start++;
      }
      for (int to = end - 1; (to >= start) && ((text.charAt(to) == ' ') || (text.charAt(to) == '\t')); to--) {
        end--;
      }
      if (start >= end)
      {
        start = getSelectionStart();
        end = getSelectionEnd();
      }
    }
    else
    {
      end = getCursorPos();
      if (end > 0)
      {
        start = end - 1;
      }
      else if (text.length() > 0)
      {
        start = end;
        end++;
      }
      else
      {
        end = 0;
        start = 0;
      }
    }
    if (start < end) {
      return createFormatSettings(text, start, end);
    }
    return format;
  }
  
  /**
   * Same rule as getFontFace, applied to sizes. No spans gives the undefined size.
   */
  public float getFontSize(Spannable text, int start, int end)
  {
    float size = FontFormat.UNDEFINED_FONT_SIZE;
    FontSizeSpan[] spans = text.getSpans(start, end, FontSizeSpan.class);
    if (spans == null) {
      return size;
    }
    for (FontSizeSpan span : spans)
    {
      if (size == FontFormat.UNDEFINED_FONT_SIZE)
      {
        size = span.getSize();
      }
      else if (size != span.getSize())
      {
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        if (text.subSequence(spanStart, spanEnd).toString().trim().length() > 0) {
          return FontFormat.UNDEFINED_FONT_SIZE;
        }
      }
    }
    return size;
  }
  
  /**
   * Same run rule as getFontColor, but a gap, a mix, or no span gives the undefined highlight
   * rather than black.
   */
  public int getHighlight(Spannable text, int start, int end)
  {
    HighlightSpan[] spans = text.getSpans(start, end, HighlightSpan.class);
    if (spans == null) {
      return FontFormat.UNDEFINED_HIGHLIGHT;
    }
    SpanUtils.sortSpans(text, spans);
    HighlightSpan previous = null;
    for (HighlightSpan current : spans)
    {
      if ((text.getSpanStart(current) <= start) && (text.getSpanEnd(current) >= end)) {
        return current.getColor();
      }
      if ((previous != null) && (current.equals(previous)))
      {
        int currentStart = text.getSpanStart(current);
        int previousEnd = text.getSpanEnd(previous);
        if ((currentStart > previousEnd) && (text.subSequence(previousEnd, currentStart).toString().trim().length() != 0)) {
          return FontFormat.UNDEFINED_HIGHLIGHT;
        }
      }
      else if (previous != null)
      {
        return FontFormat.UNDEFINED_HIGHLIGHT;
      }
      previous = current;
    }
    if (spans.length > 1) {
      return previous.getColor();
    }
    return FontFormat.UNDEFINED_HIGHLIGHT;
  }
  
  /**
   * Selection can have its anchor after the cursor when selecting backwards. This override and
   * getSelectionStart always return the larger and the smaller offset, so the callers here get an
   * ordered range.
   */
  @Override
  public int getSelectionEnd()
  {
    if (super.getSelectionEnd() > super.getSelectionStart()) {
      return super.getSelectionEnd();
    }
    return super.getSelectionStart();
  }
  
  @Override
  public int getSelectionStart()
  {
    if (super.getSelectionStart() < super.getSelectionEnd()) {
      return super.getSelectionStart();
    }
    return super.getSelectionEnd();
  }
  
  @Override
  public Editable getText()
  {
    return super.getText();
  }
  
  /**
   * True when a BOLD or BOLD_ITALIC span covers the range. Example of a run: in "ab cd",
   * bold-italic on 0..2 and bold on 3..5 queried over 0..5 gives true, because the previous span
   * is bold-italic, the current one is not italic-only, and the gap is a space.
   */
  public boolean isBold(Spannable text, int start, int end)
  {
    BoldItalicSpan[] spans = text.getSpans(start, end, BoldItalicSpan.class);
    if (spans == null) {
      return false;
    }
    SpanUtils.sortSpans(text, spans);
    BoldItalicSpan previous = null;
    for (BoldItalicSpan current : spans)
    {
      if (((current.getStyle() == Typeface.BOLD) || (current.getStyle() == Typeface.BOLD_ITALIC)) && (text.getSpanStart(current) <= start) && (text.getSpanEnd(current) >= end)) {
        return true;
      }
      // A bold run may continue through an equal span or after a bold-italic span, but an
      // italic-only span ends the run.
      if ((previous != null) && ((current.equals(previous)) || (previous.getStyle() == Typeface.BOLD_ITALIC)) && (current.getStyle() != Typeface.ITALIC))
      {
        int currentStart = text.getSpanStart(current);
        int previousEnd = text.getSpanEnd(previous);
        if ((currentStart > previousEnd) && (text.subSequence(previousEnd, currentStart).toString().trim().length() != 0)) {
          return false;
        }
      }
      else if (previous != null)
      {
        return false;
      }
      previous = current;
    }
    return spans.length > 1;
  }
  
  public boolean isEmpty()
  {
    return empty;
  }
  
  public boolean isItalic(Spannable text, int start, int end)
  {
    BoldItalicSpan[] spans = text.getSpans(start, end, BoldItalicSpan.class);
    if (spans == null) {
      return false;
    }
    SpanUtils.sortSpans(text, spans);
    BoldItalicSpan previous = null;
    for (BoldItalicSpan current : spans)
    {
      if (((current.getStyle() == Typeface.ITALIC) || (current.getStyle() == Typeface.BOLD_ITALIC)) && (text.getSpanStart(current) <= start) && (text.getSpanEnd(current) >= end)) {
        return true;
      }
      // Mirror of isBold: a bold-only span ends an italic run.
      if ((previous != null) && ((current.equals(previous)) || (previous.getStyle() == Typeface.BOLD_ITALIC)) && (current.getStyle() != Typeface.BOLD))
      {
        int currentStart = text.getSpanStart(current);
        int previousEnd = text.getSpanEnd(previous);
        if ((currentStart > previousEnd) && (text.subSequence(previousEnd, currentStart).toString().trim().length() != 0)) {
          return false;
        }
      }
      else if (previous != null)
      {
        return false;
      }
      previous = current;
    }
    return spans.length > 1;
  }
  
  /**
   * Looks spans up by the platform StrikethroughSpan class; isUnderline does the same with
   * UnderlineSpan.
   */
  public boolean isStrikethrough(Spannable text, int start, int end)
  {
    return hasContiguousSpan(text, StrikethroughSpan.class, start, end);
  }
  
  public boolean isUnderline(Spannable text, int start, int end)
  {
    return hasContiguousSpan(text, UnderlineSpan.class, start, end);
  }
  
  /**
   * On the last line the cursor must be at the line end, which is the text end. On other lines it
   * must be one before the end, which is just before the newline or wrap point.
   */
  public boolean lastPositionInLine()
  {
    int i = getCursorLine();
    int j = getLayout().getLineEnd(i);
    int k = getCursorPos();
    if (i == -1 + getLayout().getLineCount())
    {
      if (k != j) {
        return false;
      }
    }
    else if (k != j - 1) {
      return false;
    }
    return true;
  }
  
  /**
   * Returns false, so the view does not report itself as a text editor to the input method
   * framework.
   */
  @Override
  public boolean onCheckIsTextEditor()
  {
    return false;
  }
  
  /**
   * When ClipboardUtils holds no formatted text, the system clipboard is emptied before TextView
   * builds the menu. The paste item TextView shows then follows the formatted clipboard.
   */
  @Override
  protected void onCreateContextMenu(ContextMenu menu)
  {
    if (!ClipboardUtils.hasFormattedText()) {
      ((ClipboardManager) getContext().getSystemService("clipboard")).setText(null);
    }
    super.onCreateContextMenu(menu);
  }
  
  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs)
  {
    // This adds IME_FLAG_NO_EXTRACT_UI and IME_ACTION_NONE to the caller's options. The connection
    // is not a full editor.
    outAttrs.imeOptions = (EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE | outAttrs.imeOptions);
    return new BaseInputConnection(this, false);
  }
  
  /**
   * Entry point of FontFormatListener. With a selection, the selection is formatted; otherwise the
   * word at the cursor is formatted, as found below.
   */
  @Override
  public void onFontFormatChanges(FontFormat format)
  {
    Spannable text = getText();
    int cursor = getCursorPos();
    int start;
    int end;
    if (hasSelection())
    {
      start = getSelectionStart();
      end = getSelectionEnd();
    }
    else
    {
      // without a selection the word around the cursor is formatted
      for (start = cursor; (start >= 0) && ((start >= text.length()) || ((text.charAt(start) != ' ') && (text.charAt(start) != '\t'))); start--) {}
      for (end = cursor; (end < text.length()) && (text.charAt(end) != ' ') && (text.charAt(end) != '\t'); end++) {}
      // The cursor is inside a word, so the range starts one past the blank found on the left. For
      // "ab cd" with the cursor at 4, start=2 and end=5, which gives 3..5.
      if ((start != cursor) && (end != cursor))
      {
        start++;
      }
      else if ((cursor == 0) && (end > cursor))
      {
        start = cursor;
      }
      else if ((cursor == text.length()) && (start < cursor))
      {
        start++;
        end = cursor;
      }
      else
      {
        end = cursor;
        start = cursor;
      }
    }
    if (start < end)
    {
      // Face, size and highlight are applied only when defined. Colour, bold, italic, underline
      // and strikethrough are always written, so an unset bold in the format removes bold from the
      // range.
      if (!format.getFontFace().equals(FontFormat.UNDEFINED_FONT_FACE)) {
        setFontFace(text, start, end, format.getFontFace());
      }
      if (format.getFontSize() != FontFormat.UNDEFINED_FONT_SIZE) {
        setFontSize(text, start, end, format.getFontSize(), uiInterface.getZoom());
      }
      setFontColor(text, start, end, format.getFontColor());
      if (format.getHighlight() != FontFormat.UNDEFINED_HIGHLIGHT) {
        setFontHighlightColor(text, start, end, format.getHighlight());
      }
      setBold(text, start, end, format.isBold());
      setItalic(text, start, end, format.isItalic());
      setUnderline(text, start, end, (format.getUnderline() != null) && (!format.getUnderline().equals("")));
      setStrikethrough(text, start, end, format.isStrikethrough());
      setChanged(true);
      uiInterface.onContentChanged();
    }
    else
    {
      // nothing to format yet: applied to the next typed text
      pendingFormat = format;
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // While a move to another block is pending, every key returns false without being handled.
    if (keyPending) {
      return false;
    }
    if (getVisibility() == INVISIBLE) {
      return false;
    }
    verticalDirection = -1;
    switch (keyCode)
    {
    // On the first line, the column is saved and the UI asked to move to the previous block;
    // placeCursor later puts it on that block's last line. If the UI refuses, the key falls
    // through to normal arrow movement.
    case KeyEvent.KEYCODE_DPAD_UP: 
      pendingFormat = null;
      if ((isCursorOnFirstLine()) && (uiInterface != null))
      {
        keyPending = true;
        nextPosition = getCursorColumn();
        verticalDirection = 0;
        if (!uiInterface.moveToPrevious())
        {
          keyPending = false;
          break;
        }
        return false;
      }
      break;
    // Same as Up but toward the next block, with direction 1. That direction does not change
    // placeCursor, so the column is used as a plain offset.
    case KeyEvent.KEYCODE_DPAD_DOWN: 
      pendingFormat = null;
      if (isCursorOnLastLine())
      {
        keyPending = true;
        nextPosition = getCursorColumn();
        verticalDirection = 1;
        if (!uiInterface.moveToNext())
        {
          keyPending = false;
          break;
        }
        return false;
      }
      break;
    // At the first position, nextPosition -1 makes placeCursor put the cursor at the end of the
    // previous block.
    case KeyEvent.KEYCODE_DPAD_LEFT: 
      pendingFormat = null;
      if ((cursorOnFirstPosition()) && (uiInterface != null))
      {
        keyPending = true;
        nextPosition = -1;
        if (!uiInterface.moveToPrevious())
        {
          keyPending = false;
          break;
        }
        return false;
      }
      break;
    // Moves to the next block only when the text is empty or the cursor is at the end.
    // nextPosition 0 puts the cursor at its start. The key returns false even when the UI refuses
    // the move.
    case KeyEvent.KEYCODE_DPAD_RIGHT: 
      pendingFormat = null;
      if ((!empty) && ((!cursorOnLastPosition()) || (uiInterface == null))) {
        break;
      }
      keyPending = true;
      nextPosition = 0;
      if (!uiInterface.moveToNext()) {
        keyPending = false;
      }
      return false;
    // The UI handles Enter first; only when it declines does super insert a newline.
    case KeyEvent.KEYCODE_ENTER: 
      pendingFormat = null;
      if (uiInterface.onEnterKey()) {
        return false;
      }
      break;
    // keyPending stays set during onDeleteKey, so key events that arrive meanwhile are ignored. If
    // one character is left and the cursor is after it, clearToEmpty replaces it with the
    // formatted placeholder instead of deleting it.
    case KeyEvent.KEYCODE_DEL: 
      pendingFormat = null;
      keyPending = true;
      if (uiInterface.onDeleteKey())
      {
        keyPending = false;
        return false;
      }
      if ((getText().length() == 1) && (getCursorPos() == 1))
      {
        clearToEmpty();
        keyPending = false;
        return true;
      }
      keyPending = false;
      break;
    default: 
      break;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  /**
   * Finishes the cursor placement deferred by setText(FormattedText, int, int) once a layout
   * exists. It runs once, because pendingText is then cleared.
   */
  @Override
  public boolean onPreDraw()
  {
    if (pendingText != null)
    {
      continueSetText(pendingText, pendingStart, pendingEnd);
      pendingText = null;
    }
    return super.onPreDraw();
  }
  
  /**
   * Deleting text removes the spans that have collapsed to zero length at the deletion point.
   * Inserting text while a pending format is set applies that format to exactly the inserted
   * range.
   */
  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
  {
    if ((lengthBefore > 0) && (lengthAfter == 0))
    {
      Spannable spannable = (Spannable)text;
      FormatSpan[] spans = spannable.getSpans(start, start, FormatSpan.class);
      if (spans != null)
      {
        int j = spans.length;
        int k = 0;
        FormatSpan span;
        while (k < j)
        {
          span = spans[k];
          if (spannable.getSpanStart(span) == start)
          {
            int spanEnd = spannable.getSpanEnd(span);
            if (spanEnd == start)
            {
              // remember the format of the deleted text before dropping its empty span
              if (pendingFormat == null) {
                pendingFormat = createFormatSettings(spannable, start, start);
              }
              spannable.removeSpan(span);
            }
          }
          k++;
        }
      }
      // Deleting at the start re-marks the spans now starting at 0 as inclusive.
      if (start == 0) {
        updateSpanFlags(spannable, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
    }
    else if ((lengthAfter > 0) && (lengthBefore == 0) && (pendingFormat != null))
    {
      applyPendingFormat((Spannable)text, start, start + lengthAfter);
    }
    // Example: after clearToEmpty the text is " ". Typing one character makes the length 2, which
    // clears the empty flag. super.onTextChanged is skipped while the change is ignored.
    if (!ignoreTextChange)
    {
      setChanged(true);
      if (text.length() > 1) {
        setEmpty(false);
      }
      if (uiInterface != null) {
        uiInterface.onContentChanged();
      }
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
  }
  
  @Override
  public boolean onTextContextMenuItem(int id)
  {
    switch (id)
    {
    // Cutting the whole text, or cutting with no selection, leaves the formatted placeholder
    // through clearToEmpty instead of empty text; a partial cut is left to super.
    case android.R.id.cut: 
    {
      copyToClipboard();
      Spannable text = getText();
      if (((hasSelection() ? getSelectionStart() : 0) == 0) && ((hasSelection() ? getSelectionEnd() : text.length()) == text.length())) {
        clearToEmpty();
      } else {
        super.onTextContextMenuItem(id);
      }
      return true;
    }
    case android.R.id.copy: 
      copyToClipboard();
      return true;
    // The replace goes through the normal change notification, so onTextChanged marks the text
    // changed. Example: "xy" with bold on 0..1 pasted at offset 4 takes 4..6, and bold is applied
    // to 4..5.
    case android.R.id.paste: 
    {
      if (ClipboardUtils.hasFormattedText())
      {
        Spannable pasted = ClipboardUtils.getFormattedText();
        SpannableStringBuilder content = (SpannableStringBuilder) getText();
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = start + pasted.length();
        // This inserts plain text, and getText is assumed to be a SpannableStringBuilder. The
        // copied spans are re-applied by offset below, shifted by start.
        content.replace(start, Math.max(getSelectionStart(), getSelectionEnd()), pasted.toString());
        // drop the surrounding formats from the pasted range, then apply the copied ones
        for (FormatSpan span : content.getSpans(start, end, FormatSpan.class))
        {
          if (SpanUtils.isClearable(span)) {
            // A clone is passed so removeSpanRange filters by the same class and style as the span
            // found here.
            removeSpanRange(content, (FormatSpan)((CloneableSpan)span).clone(), start, end);
          }
        }
        FormatSpan[] pastedSpans = pasted.getSpans(0, pasted.length(), FormatSpan.class);
        // Pasted spans are applied at their own offsets, shifted by start.
        for (FormatSpan span : pastedSpans) {
          applySpan(content, span, start + pasted.getSpanStart(span), start + pasted.getSpanEnd(span));
        }
      }
      return true;
    }
    default: 
      return super.onTextContextMenuItem(id);
    }
  }
  
  /**
   * Any touch or trackball move can place the cursor elsewhere, so the pending format is dropped;
   * onTrackballEvent does the same.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    pendingFormat = null;
    return super.onTouchEvent(event);
  }
  
  @Override
  public boolean onTrackballEvent(MotionEvent event)
  {
    pendingFormat = null;
    return super.onTrackballEvent(event);
  }
  
  /**
   * Any Throwable from Selection is logged and not rethrown.
   */
  @Override
  public void selectAll()
  {
    try
    {
      Selection.selectAll(getText());
      return;
    }
    catch (Throwable e)
    {
      Logger.getLogger().error("Error in selectAll:", e);
    }
  }
  
  /**
   * Adds a BOLD-only span. Italic spans in the range are left whole by applySpan, so italic text
   * ends up with separate bold and italic spans. Removing bold also cuts BOLD_ITALIC spans.
   */
  public void setBold(Spannable text, int start, int end, boolean bold)
  {
    BoldItalicSpan span = new BoldItalicSpan(Typeface.BOLD);
    if (bold)
    {
      applySpan(text, span, start, end);
      return;
    }
    removeSpanRange(text, span, start, end);
  }
  
  public void setChanged(boolean changed)
  {
    this.changed = changed;
  }
  
  public void setEmpty(boolean empty)
  {
    this.empty = empty;
  }
  
  /**
   * Always applies a span, even for black, so the range gets an explicit colour.
   */
  public void setFontColor(Spannable text, int start, int end, int color)
  {
    applySpan(text, new FontColorSpan(color), start, end);
  }
  
  /**
   * A null or empty face is ignored and leaves the range unchanged.
   */
  public void setFontFace(Spannable text, int start, int end, String fontFace)
  {
    if ((fontFace == null) || (fontFace.equals(""))) {
      return;
    }
    applySpan(text, new FontFaceSpan(fontFace, 0), start, end);
  }
  
  public void setFontHighlightColor(Spannable text, int start, int end, int color)
  {
    applySpan(text, new HighlightSpan(color), start, end);
  }
  
  /**
   * A size of 0 is stored as 12. The zoom is passed to the span with the size.
   */
  public void setFontSize(Spannable text, int start, int end, float size, float zoom)
  {
    float spanSize = size == 0.0F ? 12.0F : size;
    applySpan(text, new FontSizeSpan(spanSize, zoom), start, end);
  }
  
  @Override
  public boolean setFrame(int left, int top, int right, int bottom)
  {
    return super.setFrame(left, top, right, bottom);
  }
  
  @Override
  public void setHeight(int pixels)
  {
    super.setHeight(pixels);
  }
  
  @Override
  public void setHighlightColor(int color)
  {
    super.setHighlightColor(color);
  }
  
  public void setItalic(Spannable text, int start, int end, boolean italic)
  {
    BoldItalicSpan span = new BoldItalicSpan(Typeface.ITALIC);
    if (italic)
    {
      applySpan(text, span, start, end);
      return;
    }
    removeSpanRange(text, span, start, end);
  }
  
  /**
   * Sets the offset or column that the next setText(FormattedText) gives to placeCursor.
   */
  public void setNextPositionInLine(int position)
  {
    nextPosition = position;
  }
  
  @Override
  public void setPaintFlags(int flags)
  {
    super.setPaintFlags(flags);
  }
  
  /**
   * Clears keyPending even when the position is unchanged, which ends a pending block move.
   * Unchanged values return early, so no new layout params are set.
   */
  public void setPosition(int x, int y, int width, int height)
  {
    keyPending = false;
    if ((posX == x) && (posY == y) && (posWidth == width) && (posHeight == height)) {
      return;
    }
    posX = x;
    posY = y;
    posWidth = width;
    posHeight = height;
    // The height wraps the content; only x, y and width are fixed.
    setLayoutParams(new AbsoluteLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, x, y));
  }
  
  /**
   * Any Throwable from Selection is logged and not rethrown; the two-argument form below does the
   * same.
   */
  @Override
  public void setSelection(int index)
  {
    try
    {
      Selection.setSelection(getText(), index);
      return;
    }
    catch (Throwable e)
    {
      Logger.getLogger().error("Error in setSelection:", e);
    }
  }
  
  @Override
  public void setSelection(int start, int stop)
  {
    try
    {
      Selection.setSelection(getText(), start, stop);
      return;
    }
    catch (Throwable e)
    {
      Logger.getLogger().error("Error in setSelection:", e);
    }
  }
  
  public void setStrikethrough(Spannable text, int start, int end, boolean strikethrough)
  {
    StrikethroughFormatSpan span = new StrikethroughFormatSpan();
    if (strikethrough)
    {
      applySpan(text, span, start, end);
      return;
    }
    removeSpanRange(text, span, start, end);
  }
  
  /**
   * super.setText also passes through the setText(CharSequence, BufferType) override below. Once
   * the text is in, the cursor is placed from nextPosition and the text is reported as unchanged.
   */
  public void setText(FormattedText text)
  {
    setChanged(false);
    ignoreTextChange = true;
    super.setText(text);
    placeCursor(nextPosition);
    ignoreTextChange = false;
  }
  
  /**
   * The change flag is cleared by the override reached through super.setText. Without a layout,
   * the x and y are kept until onPreDraw.
   */
  public void setText(FormattedText text, int x, int y)
  {
    ignoreTextChange = true;
    super.setText(text);
    ignoreTextChange = false;
    // without a layout the cursor is placed on the next draw
    if (getLayout() == null)
    {
      pendingText = text;
      pendingStart = x;
      pendingEnd = y;
      return;
    }
    continueSetText(text, x, y);
  }
  
  /**
   * TextView's other setText overloads end up here, so text set in any way skips change tracking
   * and enters as a spannable buffer.
   */
  @Override
  public void setText(CharSequence text, TextView.BufferType type)
  {
    setChanged(false);
    ignoreTextChange = true;
    super.setText(text, TextView.BufferType.SPANNABLE);
    ignoreTextChange = false;
  }
  
  /**
   * Must be set before formatting, Enter, Del or Down is handled.
   */
  public void setUIInterface(EditorUi ui)
  {
    uiInterface = ui;
  }
  
  /**
   * Removing underline cuts every overlapping underline span out of the range.
   */
  public void setUnderline(Spannable text, int start, int end, boolean underline)
  {
    UnderlineFormatSpan span = new UnderlineFormatSpan();
    if (underline)
    {
      applySpan(text, span, start, end);
      return;
    }
    removeSpanRange(text, span, start, end);
  }
  
  @Override
  public void setWidth(int pixels)
  {
    super.setWidth(pixels);
  }
  
  /**
   * True after user edits, format changes, cuts and clears; the setText paths reset it to false.
   */
  public boolean wasChanged()
  {
    return changed;
  }
  
  public void zoom(float scale)
  {
    Editable text = getText();
    // Spans are rescaled in place, then set again to re-layout. The setText path suppresses the
    // change flag, so the earlier value is restored afterwards.
    boolean changedBefore = changed;
    SpanUtils.scaleSpans(text, scale);
    // Editable is not a FormattedText, so this resolves to TextView's setText(CharSequence) and
    // reaches the override above; placeCursor is not called.
    setText(text);
    setChanged(changedBefore);
  }
}
