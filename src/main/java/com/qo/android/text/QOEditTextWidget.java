package com.qo.android.text;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
  protected int nextPosition = 0;
  protected int verticalDirection = -1;
  private boolean keyPending = false;
  private boolean ignoreTextChange = false;
  private boolean changed = false;
  private boolean empty = false;
  private Context context;
  protected int posX = -1;
  protected int posY = -1;
  protected int posWidth = -1;
  protected int posHeight = -1;
  protected FormattedText pendingText = null;
  protected int pendingStart = -1;
  protected int pendingEnd = -1;
  private EditorUi uiInterface = null;
  private FontFormat pendingFormat = null;
  
  public QOEditTextWidget(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public QOEditTextWidget(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 16842862);
  }
  
  public QOEditTextWidget(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    context = paramContext;
    // 4 is INVISIBLE. onKeyDown ignores keys while invisible.
    setVisibility(INVISIBLE);
  }
  
  private FontFormat createFormatSettings(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    FontFormat localFontFormat = new FontFormat();
    localFontFormat.setBold(isBold(paramSpannable, paramInt1, paramInt2));
    localFontFormat.setItalic(isItalic(paramSpannable, paramInt1, paramInt2));
    localFontFormat.setUnderline(isUnderline(paramSpannable, paramInt1, paramInt2) ? "single" : "");
    localFontFormat.setStrikethrough(isStrikethrough(paramSpannable, paramInt1, paramInt2));
    localFontFormat.setFontSize(getFontSize(paramSpannable, paramInt1, paramInt2));
    localFontFormat.setFontFace(getFontFace(paramSpannable, paramInt1, paramInt2));
    localFontFormat.setFontColor(getFontColor(paramSpannable, paramInt1, paramInt2));
    localFontFormat.setHighlight(getHighlight(paramSpannable, paramInt1, paramInt2));
    return localFontFormat;
  }
  
  private void placeCursor(int paramInt)
  {
    // When empty, the placeholder space is ignored and the cursor goes to 0.
    if (empty) {
      paramInt = 0;
    }
    int i = getText().length();
    // -1 or an offset past the text means the end of the text.
    if ((paramInt != -1) && (paramInt < i))
    {
      // coming from above: keep the column, but on the last line
      if (verticalDirection == 0)
      {
        int j = getLineCount();
        if (j > 1)
        {
          paramInt += getLayout().getLineStart(j - 1);
          int k = getLayout().getLineEnd(j - 1);
          if (paramInt > k) {
            paramInt = k;
          }
        }
      }
    }
    else
    {
      paramInt = i;
    }
    if (paramInt < 0) {
      paramInt = 0;
    }
    setSelection(paramInt, paramInt);
    requestFocus();
  }
  
  private void applySpan(Spannable paramSpannable, FormatSpan paramFormatSpan, int paramInt1, int paramInt2)
  {
    Object[] arrayOfObject = paramSpannable.getSpans(paramInt1, paramInt2, paramFormatSpan.getClass());
    if (arrayOfObject == null) {
      return;
    }
    int i = 1;
    for (Object localObject1 : arrayOfObject)
    {
      // With bold or italic, only a span of the same style or a combined style 3 is split.
      // Otherwise setting italic would tear apart a bold-only span.
      if ((paramFormatSpan instanceof BoldItalicSpan) && (!((BoldItalicSpan)localObject1).equals(paramFormatSpan)) && (((BoldItalicSpan)localObject1).getStyle() != 3)) {
        continue;
      }
      int m = paramSpannable.getSpanStart(localObject1);
      int n = paramSpannable.getSpanEnd(localObject1);
      // An equal span that already covers the whole range is left alone, and the new span is not
      // added. This keeps repeated formatting from stacking duplicate spans.
      if ((((FormatSpan)localObject1).equals(paramFormatSpan)) && (paramSpannable.getSpanStart(localObject1) <= paramInt1) && (paramSpannable.getSpanEnd(localObject1) >= paramInt2))
      {
        i = 0;
      }
      else
      {
        // split the existing span around the range
        if (m < paramInt1) {
          // Keeps the part of the old span that lies before the range. A clone at offset 0 gets
          // flag 18 (SPAN_INCLUSIVE_INCLUSIVE), so text typed at the very start still picks up the
          // format; clones elsewhere get 34 (SPAN_EXCLUSIVE_EXCLUSIVE).
          paramSpannable.setSpan(((CloneableSpan)localObject1).clone(), m, paramInt1, m == 0 ? 18 : 34);
        }
        if (paramInt2 < n) {
          paramSpannable.setSpan(((CloneableSpan)localObject1).clone(), paramInt2, n, 34);
        }
        paramSpannable.removeSpan(localObject1);
      }
    }
    if (i != 0) {
      // A range that starts at 0 is made inclusive, so characters inserted before the first one
      // inherit the format.
      paramSpannable.setSpan(paramFormatSpan, paramInt1, paramInt2, paramInt1 == 0 ? 18 : 34);
    }
  }
  
  private boolean isCursorOnFirstLine()
  {
    if (getLineCount() <= 1) {
      return true;
    }
    int i = getCursorPos();
    int j = getLayout().getLineEnd(0);
    // The end of line 0 is the start of line 1, so the last valid offset on line 0 is one less.
    return (i >= 0) && (i <= (j > 0 ? j - 1 : j));
  }
  
  private boolean hasContiguousSpan(Spannable paramSpannable, Class paramClass, int paramInt1, int paramInt2)
  {
    Object[] arrayOfObject = paramSpannable.getSpans(paramInt1, paramInt2, paramClass);
    if ((arrayOfObject != null) && (arrayOfObject.length > 0))
    {
      SpanUtils.sortSpans(paramSpannable, arrayOfObject);
      FormatSpan localFormatSpan1 = null;
      for (Object localObject : arrayOfObject)
      {
        FormatSpan localFormatSpan2 = (FormatSpan)localObject;
        if ((paramSpannable.getSpanStart(localObject) <= paramInt1) && (paramSpannable.getSpanEnd(localObject) >= paramInt2)) {
          return true;
        }
        // Two equal spans separated only by whitespace count as one run. For "ab cd" with spans on
        // 0..2 and 3..5, the query over 0..5 is true because the gap " " trims to empty.
        if ((localFormatSpan1 != null) && (localFormatSpan2.equals(localFormatSpan1)))
        {
          int k = paramSpannable.getSpanStart(localFormatSpan2);
          int m = paramSpannable.getSpanEnd(localFormatSpan1);
          // This is a gap check only. Overlapping or touching equal spans have start <= previous
          // end and are accepted.
          if ((k > m) && (paramSpannable.subSequence(m, k).toString().trim().length() != 0)) {
            return false;
          }
        }
        else if (localFormatSpan1 != null)
        {
          return false;
        }
        localFormatSpan1 = localFormatSpan2;
      }
      // Reaching the end means every span joined its neighbour. A single span that did not cover
      // the range is not enough.
      return arrayOfObject.length > 1;
    }
    return false;
  }
  
  private int lineAtY(int paramInt)
  {
    int i = getLineCount();
    for (int j = 0; j < i; j++)
    {
      Rect localRect = new Rect();
      getLayout().getLineBounds(j, localRect);
      if ((paramInt >= localRect.top) && (paramInt <= localRect.bottom)) {
        return j;
      }
    }
    return -1;
  }
  
  private void applyPendingFormat(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    // Past offset 0, only attributes that differ from what the inserted text already inherited are
    // rewritten.
    if (paramInt1 > 0)
    {
      if (!getFontFace(paramSpannable, paramInt1, paramInt2).equals(pendingFormat.getFontFace())) {
        setFontFace(paramSpannable, paramInt1, paramInt2, pendingFormat.getFontFace());
      }
      if (getFontSize(paramSpannable, paramInt1, paramInt2) != pendingFormat.getFontSize()) {
        setFontSize(paramSpannable, paramInt1, paramInt2, pendingFormat.getFontSize(), uiInterface.getZoom());
      }
      if (getFontColor(paramSpannable, paramInt1, paramInt2) != pendingFormat.getFontColor()) {
        setFontColor(paramSpannable, paramInt1, paramInt2, pendingFormat.getFontColor());
      }
      if (getHighlight(paramSpannable, paramInt1, paramInt2) != pendingFormat.getHighlight()) {
        setFontHighlightColor(paramSpannable, paramInt1, paramInt2, pendingFormat.getHighlight());
      }
      if (isBold(paramSpannable, paramInt1, paramInt2) != pendingFormat.isBold()) {
        setBold(paramSpannable, paramInt1, paramInt2, pendingFormat.isBold());
      }
      if (isItalic(paramSpannable, paramInt1, paramInt2) != pendingFormat.isItalic()) {
        setItalic(paramSpannable, paramInt1, paramInt2, pendingFormat.isItalic());
      }
      if (isUnderline(paramSpannable, paramInt1, paramInt2) != (!pendingFormat.getUnderline().equals(""))) {
        setUnderline(paramSpannable, paramInt1, paramInt2, true ^ pendingFormat.getUnderline().equals(""));
      }
      if (isStrikethrough(paramSpannable, paramInt1, paramInt2) != pendingFormat.isStrikethrough()) {
        setStrikethrough(paramSpannable, paramInt1, paramInt2, pendingFormat.isStrikethrough());
      }
    }
    else
    {
      setFontFace(paramSpannable, paramInt1, paramInt2, pendingFormat.getFontFace());
      setFontSize(paramSpannable, paramInt1, paramInt2, pendingFormat.getFontSize(), uiInterface.getZoom());
      setFontColor(paramSpannable, paramInt1, paramInt2, pendingFormat.getFontColor());
      setFontHighlightColor(paramSpannable, paramInt1, paramInt2, pendingFormat.getHighlight());
      setBold(paramSpannable, paramInt1, paramInt2, pendingFormat.isBold());
      setItalic(paramSpannable, paramInt1, paramInt2, pendingFormat.isItalic());
      setUnderline(paramSpannable, paramInt1, paramInt2, true ^ pendingFormat.getUnderline().equals(""));
      setStrikethrough(paramSpannable, paramInt1, paramInt2, pendingFormat.isStrikethrough());
      // At offset 0, every attribute is forced. The spans starting after the insert become
      // exclusive, and those at 0 become inclusive again so the start keeps growing. The first
      // call passes start+end as an offset, which equals the insert's end only when the start is
      // 0.
      updateSpanFlags(paramSpannable, paramInt1 + paramInt2, 34);
      updateSpanFlags(paramSpannable, paramInt1, 18);
    }
    // A pending format is used once. Key, touch and trackball events also discard it.
    pendingFormat = null;
  }
  
  private void removeSpanRange(Spannable paramSpannable, FormatSpan paramFormatSpan, int paramInt1, int paramInt2)
  {
    Object[] arrayOfObject = paramSpannable.getSpans(paramInt1, paramInt2, paramFormatSpan.getClass());
    if ((arrayOfObject == null) || (arrayOfObject.length <= 0)) {
      return;
    }
    for (Object localObject1 : arrayOfObject)
    {
      // Same style filter as applySpan: removing bold leaves italic-only spans whole. A style-3
      // span is split, though, so any italic it carried outside the range survives only in the
      // clones.
      if ((paramFormatSpan instanceof BoldItalicSpan) && (!((BoldItalicSpan)localObject1).equals(paramFormatSpan)) && (((BoldItalicSpan)localObject1).getStyle() != 3)) {
        continue;
      }
      int k = paramSpannable.getSpanStart(localObject1);
      int m = paramSpannable.getSpanEnd(localObject1);
      // Only the parts of the span outside the range are kept, as clones. For a span over 2..10
      // cleared on 4..6, clones over 2..4 and 6..10 remain.
      if (k < paramInt1) {
        paramSpannable.setSpan(((CloneableSpan)localObject1).clone(), k, paramInt1, k == 0 ? 18 : 34);
      }
      if (paramInt2 < m) {
        paramSpannable.setSpan(((CloneableSpan)localObject1).clone(), paramInt2, m, 34);
      }
      paramSpannable.removeSpan(localObject1);
    }
  }
  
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
      int n = getLayout().getLineStart(k);
      int i1 = getLayout().getLineEnd(k);
      // An end-exclusive test misses the cursor at the very end of the text, so the fallback
      // returns the last line.
      if ((j >= n) && (j < i1)) {
        return k;
      }
    }
    // A count of 0 gives -1, which getCursorColumn passes on as -1.
    return i > 0 ? i - 1 : -1;
  }
  
  private void updateSpanFlags(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    int i = paramSpannable.length();
    // Offsets at or after the last character are ignored. The one-character query window below
    // would run past the text.
    if (paramInt1 >= i - 1) {
      return;
    }
    FormatSpan[] arrayOfFormatSpan = paramSpannable.getSpans(paramInt1, paramInt1 + 1, FormatSpan.class);
    for (FormatSpan localFormatSpan : arrayOfFormatSpan)
    {
      if (paramSpannable.getSpanStart(localFormatSpan) == paramInt1) {
        paramSpannable.setSpan(localFormatSpan, paramInt1, paramSpannable.getSpanEnd(localFormatSpan), paramInt2);
      }
    }
  }
  
  private int getCursorColumn()
  {
    int i = getCursorLine();
    if (i == -1) {
      return -1;
    }
    int j = getLayout().getLineStart(i);
    return getCursorPos() - j;
  }
  
  private void clearToEmpty()
  {
    // The widget is never emptied. A single space that carries the first character's format stays,
    // so typing continues in that format. This assumes at least one character is present.
    FormattedText localFormattedText = new FormattedText(" ");
    localFormattedText.copyFormat((Spannable) getText().subSequence(0, 1));
    super.setText(localFormattedText);
    setEmpty(true);
    placeCursor(0);
    setChanged(true);
  }
  
  private void copyToClipboard()
  {
    Spannable localSpannable;
    if (hasSelection()) {
      localSpannable = (Spannable) getText().subSequence(getSelectionStart(), getSelectionEnd());
    } else {
      localSpannable = getText();
    }
    ClipboardUtils.setFormattedText(localSpannable);
    ((ClipboardManager) getContext().getSystemService("clipboard")).setText(localSpannable.toString());
  }
  
  public void continueSetText(FormattedText paramFormattedText, int paramInt1, int paramInt2)
  {
    setChanged(false);
    if ((paramInt1 != -1) && (paramInt2 != -1))
    {
      int i = lineAtY(paramInt2);
      if (i != -1)
      {
        int j = getLayout().getOffsetForHorizontal(i, paramInt1);
        verticalDirection = -1;
        placeCursor(j);
        return;
      }
    }
    placeCursor(nextPosition);
  }
  
  public boolean cursorOnFirstPosition()
  {
    return (isEmpty()) || (getCursorPos() == 0);
  }
  
  public boolean cursorOnLastPosition()
  {
    return (isEmpty()) || (getCursorPos() == getText().length());
  }
  
  @Override
  public void extendSelection(int paramInt)
  {
    try
    {
      Selection.extendSelection(getText(), paramInt);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.getLogger().error("Error in extendSelection:", localThrowable);
    }
  }
  
  public boolean firstPositionInLine()
  {
    return getCursorColumn() == 0;
  }
  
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
  
  public int getCursorPos()
  {
    if (hasSelection()) {
      return getSelectionEnd();
    }
    return getSelectionStart();
  }
  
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
  
  public int getFontColor(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    FontColorSpan[] arrayOfFontColorSpan = paramSpannable.getSpans(paramInt1, paramInt2, FontColorSpan.class);
    if (arrayOfFontColorSpan == null) {
      return -16777216;
    }
    SpanUtils.sortSpans(paramSpannable, arrayOfFontColorSpan);
    FontColorSpan localFontColorSpan1 = null;
    for (FontColorSpan localFontColorSpan2 : arrayOfFontColorSpan)
    {
      if ((paramSpannable.getSpanStart(localFontColorSpan2) <= paramInt1) && (paramSpannable.getSpanEnd(localFontColorSpan2) >= paramInt2)) {
        return localFontColorSpan2.getColor();
      }
      // Colour uses the same run rule as hasContiguousSpan. Any break gives opaque black,
      // -16777216 (0xFF000000), which also means "mixed".
      if ((localFontColorSpan1 != null) && (localFontColorSpan2.equals(localFontColorSpan1)))
      {
        int k = paramSpannable.getSpanStart(localFontColorSpan2);
        int m = paramSpannable.getSpanEnd(localFontColorSpan1);
        if ((k > m) && (paramSpannable.subSequence(m, k).toString().trim().length() != 0)) {
          return -16777216;
        }
      }
      else if (localFontColorSpan1 != null)
      {
        return -16777216;
      }
      localFontColorSpan1 = localFontColorSpan2;
    }
    // A lone span that did not cover the whole range yields black, not its own colour.
    if (arrayOfFontColorSpan.length > 1) {
      return localFontColorSpan1.getColor();
    }
    return -16777216;
  }
  
  public String getFontFace(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    String str = FontFormat.UNDEFINED_FONT_FACE;
    FontFaceSpan[] arrayOfFontFaceSpan = paramSpannable.getSpans(paramInt1, paramInt2, FontFaceSpan.class);
    if (arrayOfFontFaceSpan == null) {
      return str;
    }
    for (FontFaceSpan localFontFaceSpan : arrayOfFontFaceSpan)
    {
      // Font face takes the first span's face. A later differing face only makes the result
      // undefined when the differing span covers non-blank text. Spans are not sorted here, so
      // "first" is whatever order getSpans returns.
      if (str.equals(FontFormat.UNDEFINED_FONT_FACE))
      {
        str = localFontFaceSpan.getFontFace();
      }
      else if (!str.equals(localFontFaceSpan.getFontFace()))
      {
        int k = paramSpannable.getSpanStart(localFontFaceSpan);
        int m = paramSpannable.getSpanEnd(localFontFaceSpan);
        CharSequence localCharSequence = paramSpannable.subSequence(k, m);
        // a different face only counts where it covers visible text
        if (localCharSequence.toString().trim().length() > 0) {
          return FontFormat.UNDEFINED_FONT_FACE;
        }
      }
    }
    return str;
  }
  
  public FontFormat getFontFormatSettings()
  {
    FontFormat localFontFormat = new FontFormat();
    Spannable localSpannable1 = getText();
    int n;
    int m;
    if (hasSelection())
    {
      int i5 = getSelectionStart();
      m = getSelectionEnd();
      n = i5;
      // skip leading and trailing blanks of the selection
      for (; (i5 < m) && ((localSpannable1.charAt(i5) == ' ') || (localSpannable1.charAt(i5) == '\t')); i5++) {
        n++;
      }
      for (int i6 = m - 1; (i6 >= n) && ((localSpannable1.charAt(i6) == ' ') || (localSpannable1.charAt(i6) == '\t')); i6--) {
        m--;
      }
      // A selection of only blanks falls back to the raw selection rather than an empty range.
      if (n >= m)
      {
        n = getSelectionStart();
        m = getSelectionEnd();
      }
    }
    else
    {
      m = getCursorPos();
      // With no selection, the character before the cursor decides the format, or the first
      // character when the cursor is at 0. Empty text gives a default FontFormat.
      if (m > 0)
      {
        n = m - 1;
      }
      else if (localSpannable1.length() > 0)
      {
        n = m;
        m++;
      }
      else
      {
        m = 0;
        n = 0;
      }
    }
    if (n < m) {
      return createFormatSettings(localSpannable1, n, m);
    }
    return localFontFormat;
  }
  
  public float getFontSize(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    float f = FontFormat.UNDEFINED_FONT_SIZE;
    FontSizeSpan[] arrayOfFontSizeSpan = paramSpannable.getSpans(paramInt1, paramInt2, FontSizeSpan.class);
    if (arrayOfFontSizeSpan == null) {
      return f;
    }
    for (FontSizeSpan localFontSizeSpan : arrayOfFontSizeSpan)
    {
      // Same rule as getFontFace. A differing size spanning only whitespace is ignored.
      if (f == FontFormat.UNDEFINED_FONT_SIZE)
      {
        f = localFontSizeSpan.getSize();
      }
      else if (f != localFontSizeSpan.getSize())
      {
        int k = paramSpannable.getSpanStart(localFontSizeSpan);
        int m = paramSpannable.getSpanEnd(localFontSizeSpan);
        CharSequence localCharSequence = paramSpannable.subSequence(k, m);
        if (localCharSequence.toString().trim().length() > 0) {
          return FontFormat.UNDEFINED_FONT_SIZE;
        }
      }
    }
    return f;
  }
  
  public int getHighlight(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    HighlightSpan[] arrayOfHighlightSpan = paramSpannable.getSpans(paramInt1, paramInt2, HighlightSpan.class);
    if (arrayOfHighlightSpan == null) {
      return FontFormat.UNDEFINED_HIGHLIGHT;
    }
    SpanUtils.sortSpans(paramSpannable, arrayOfHighlightSpan);
    HighlightSpan localHighlightSpan1 = null;
    for (HighlightSpan localHighlightSpan2 : arrayOfHighlightSpan)
    {
      if ((paramSpannable.getSpanStart(localHighlightSpan2) <= paramInt1) && (paramSpannable.getSpanEnd(localHighlightSpan2) >= paramInt2)) {
        return localHighlightSpan2.getColor();
      }
      if ((localHighlightSpan1 != null) && (localHighlightSpan2.equals(localHighlightSpan1)))
      {
        int k = paramSpannable.getSpanStart(localHighlightSpan2);
        int m = paramSpannable.getSpanEnd(localHighlightSpan1);
        if ((k > m) && (paramSpannable.subSequence(m, k).toString().trim().length() != 0)) {
          return FontFormat.UNDEFINED_HIGHLIGHT;
        }
      }
      else if (localHighlightSpan1 != null)
      {
        return FontFormat.UNDEFINED_HIGHLIGHT;
      }
      localHighlightSpan1 = localHighlightSpan2;
    }
    if (arrayOfHighlightSpan.length > 1) {
      return localHighlightSpan1.getColor();
    }
    return FontFormat.UNDEFINED_HIGHLIGHT;
  }
  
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
  
  public boolean isBold(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    BoldItalicSpan[] arrayOfBoldItalicSpan = paramSpannable.getSpans(paramInt1, paramInt2, BoldItalicSpan.class);
    if (arrayOfBoldItalicSpan == null) {
      return false;
    }
    SpanUtils.sortSpans(paramSpannable, arrayOfBoldItalicSpan);
    BoldItalicSpan localBoldItalicSpan1 = null;
    for (BoldItalicSpan localBoldItalicSpan2 : arrayOfBoldItalicSpan)
    {
      if (((localBoldItalicSpan2.getStyle() == 1) || (localBoldItalicSpan2.getStyle() == 3)) && (paramSpannable.getSpanStart(localBoldItalicSpan2) <= paramInt1) && (paramSpannable.getSpanEnd(localBoldItalicSpan2) >= paramInt2)) {
        return true;
      }
      // A bold run may continue through an equal span or after a style-3 span, but an italic-only
      // span (style 2) ends the run.
      if ((localBoldItalicSpan1 != null) && ((localBoldItalicSpan2.equals(localBoldItalicSpan1)) || (localBoldItalicSpan1.getStyle() == 3)) && (localBoldItalicSpan2.getStyle() != 2))
      {
        int k = paramSpannable.getSpanStart(localBoldItalicSpan2);
        int m = paramSpannable.getSpanEnd(localBoldItalicSpan1);
        if ((k > m) && (paramSpannable.subSequence(m, k).toString().trim().length() != 0)) {
          return false;
        }
      }
      else if (localBoldItalicSpan1 != null)
      {
        return false;
      }
      localBoldItalicSpan1 = localBoldItalicSpan2;
    }
    return arrayOfBoldItalicSpan.length > 1;
  }
  
  public boolean isEmpty()
  {
    return empty;
  }
  
  public boolean isItalic(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    BoldItalicSpan[] arrayOfBoldItalicSpan = paramSpannable.getSpans(paramInt1, paramInt2, BoldItalicSpan.class);
    if (arrayOfBoldItalicSpan == null) {
      return false;
    }
    SpanUtils.sortSpans(paramSpannable, arrayOfBoldItalicSpan);
    BoldItalicSpan localBoldItalicSpan1 = null;
    for (BoldItalicSpan localBoldItalicSpan2 : arrayOfBoldItalicSpan)
    {
      if (((localBoldItalicSpan2.getStyle() == 2) || (localBoldItalicSpan2.getStyle() == 3)) && (paramSpannable.getSpanStart(localBoldItalicSpan2) <= paramInt1) && (paramSpannable.getSpanEnd(localBoldItalicSpan2) >= paramInt2)) {
        return true;
      }
      // Mirror of isBold: a bold-only span (style 1) ends an italic run.
      if ((localBoldItalicSpan1 != null) && ((localBoldItalicSpan2.equals(localBoldItalicSpan1)) || (localBoldItalicSpan1.getStyle() == 3)) && (localBoldItalicSpan2.getStyle() != 1))
      {
        int k = paramSpannable.getSpanStart(localBoldItalicSpan2);
        int m = paramSpannable.getSpanEnd(localBoldItalicSpan1);
        if ((k > m) && (paramSpannable.subSequence(m, k).toString().trim().length() != 0)) {
          return false;
        }
      }
      else if (localBoldItalicSpan1 != null)
      {
        return false;
      }
      localBoldItalicSpan1 = localBoldItalicSpan2;
    }
    return arrayOfBoldItalicSpan.length > 1;
  }
  
  public boolean isStrikethrough(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    return hasContiguousSpan(paramSpannable, StrikethroughSpan.class, paramInt1, paramInt2);
  }
  
  public boolean isUnderline(Spannable paramSpannable, int paramInt1, int paramInt2)
  {
    return hasContiguousSpan(paramSpannable, UnderlineSpan.class, paramInt1, paramInt2);
  }
  
  public boolean lastPositionInLine()
  {
    int i = getCursorLine();
    int j = getLayout().getLineEnd(i);
    int k = getCursorPos();
    // The last line has no trailing break, so its last position is its end. Other lines end one
    // before the next line's start.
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
  
  @Override
  public boolean onCheckIsTextEditor()
  {
    return false;
  }
  
  @Override
  protected void onCreateContextMenu(ContextMenu paramContextMenu)
  {
    // Without formatted text in the app clipboard, the system clipboard is cleared.
    if (!ClipboardUtils.hasFormattedText()) {
      ((ClipboardManager) getContext().getSystemService("clipboard")).setText(null);
    }
    super.onCreateContextMenu(paramContextMenu);
  }
  
  @Override
  public InputConnection onCreateInputConnection(EditorInfo paramEditorInfo)
  {
    // This adds IME flags 0x10000000 (IME_FLAG_NO_EXTRACT_UI) and action 1 (IME_ACTION_NONE) to
    // the caller's options. The connection is not a full editor.
    paramEditorInfo.imeOptions = (0x10000001 | paramEditorInfo.imeOptions);
    return new BaseInputConnection(this, false);
  }
  
  @Override
  public void onFontFormatChanges(FontFormat paramFontFormat)
  {
    Spannable localSpannable = getText();
    int i = getCursorPos();
    int j;
    int k;
    if (hasSelection())
    {
      j = getSelectionStart();
      k = getSelectionEnd();
    }
    else
    {
      // without a selection the word around the cursor is formatted
      for (j = i; (j >= 0) && ((j >= localSpannable.length()) || ((localSpannable.charAt(j) != ' ') && (localSpannable.charAt(j) != '\t'))); j--) {}
      for (k = i; (k < localSpannable.length()) && (localSpannable.charAt(k) != ' ') && (localSpannable.charAt(k) != '\t'); k++) {}
      // The cursor is inside a word, so the range starts one past the blank found on the left. For
      // "ab cd" with the cursor at 4, j=2 and k=5, which gives 3..5.
      if ((j != i) && (k != i))
      {
        j++;
      }
      else if ((i == 0) && (k > i))
      {
        j = i;
      }
      else if ((i == localSpannable.length()) && (j < i))
      {
        j++;
        k = i;
      }
      else
      {
        k = i;
        j = i;
      }
    }
    // An empty range (cursor on a blank, or empty text) leaves nothing to format now.
    if (j < k)
    {
      if (!paramFontFormat.getFontFace().equals(FontFormat.UNDEFINED_FONT_FACE)) {
        setFontFace(localSpannable, j, k, paramFontFormat.getFontFace());
      }
      if (paramFontFormat.getFontSize() != FontFormat.UNDEFINED_FONT_SIZE) {
        setFontSize(localSpannable, j, k, paramFontFormat.getFontSize(), uiInterface.getZoom());
      }
      // Colour is always applied, unlike face, size and highlight, which skip their undefined
      // values.
      setFontColor(localSpannable, j, k, paramFontFormat.getFontColor());
      if (paramFontFormat.getHighlight() != FontFormat.UNDEFINED_HIGHLIGHT) {
        setFontHighlightColor(localSpannable, j, k, paramFontFormat.getHighlight());
      }
      setBold(localSpannable, j, k, paramFontFormat.isBold());
      setItalic(localSpannable, j, k, paramFontFormat.isItalic());
      setUnderline(localSpannable, j, k, (paramFontFormat.getUnderline() != null) && (!paramFontFormat.getUnderline().equals("")));
      setStrikethrough(localSpannable, j, k, paramFontFormat.isStrikethrough());
      setChanged(true);
      uiInterface.onContentChanged();
    }
    else
    {
      // nothing to format yet: applied to the next typed text
      pendingFormat = paramFontFormat;
    }
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (keyPending) {
      return false;
    }
    if (getVisibility() == INVISIBLE) {
      return false;
    }
    verticalDirection = -1;
    // Key codes 19-22 are the D-pad up, down, left and right, 66 is Enter, and 67 is Delete. At
    // the edges the UI moves focus to the neighbouring element, and keyPending blocks more keys
    // until setPosition clears it.
    switch (paramInt)
    {
    case KeyEvent.KEYCODE_DPAD_UP: 
      pendingFormat = null;
      if ((isCursorOnFirstLine()) && (uiInterface != null))
      {
        keyPending = true;
        // The column is saved so placeCursor can keep it in the next element. verticalDirection 0
        // places it on that element's last line.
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
    case KeyEvent.KEYCODE_DPAD_DOWN: 
      pendingFormat = null;
      if (isCursorOnLastLine())
      {
        keyPending = true;
        nextPosition = getCursorColumn();
        verticalDirection = 1;
        // Here uiInterface is used without a null check, unlike the other arrow cases.
        if (!uiInterface.moveToNext())
        {
          keyPending = false;
          break;
        }
        return false;
      }
      break;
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
    case KeyEvent.KEYCODE_DPAD_RIGHT: 
      pendingFormat = null;
      // Right arrow leaves the element when it is empty or the cursor is at the end. The return is
      // false even when the move fails.
      if ((!empty) && ((!cursorOnLastPosition()) || (uiInterface == null))) {
        break;
      }
      keyPending = true;
      nextPosition = 0;
      if (!uiInterface.moveToNext()) {
        keyPending = false;
      }
      return false;
    case KeyEvent.KEYCODE_ENTER: 
      pendingFormat = null;
      if (uiInterface.onEnterKey()) {
        return false;
      }
      break;
    case KeyEvent.KEYCODE_DEL: 
      pendingFormat = null;
      keyPending = true;
      if (uiInterface.onDeleteKey())
      {
        keyPending = false;
        return false;
      }
      // Deleting the last remaining character swaps in the placeholder instead of letting the text
      // become truly empty.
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
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
  }
  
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
  
  @Override
  protected void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // A pure deletion: spans left empty at the deletion point are removed. Their format is kept as
    // pendingFormat so the next typed text reuses it.
    if ((paramInt2 > 0) && (paramInt3 == 0))
    {
      Spannable localSpannable1 = (Spannable)paramCharSequence;
      FormatSpan[] arrayOfFormatSpan = localSpannable1.getSpans(paramInt1, paramInt1, FormatSpan.class);
      if (arrayOfFormatSpan != null)
      {
        int j = arrayOfFormatSpan.length;
        int k = 0;
        FormatSpan localFormatSpan;
        while (k < j)
        {
          localFormatSpan = arrayOfFormatSpan[k];
          if (localSpannable1.getSpanStart(localFormatSpan) == paramInt1)
          {
            int m = localSpannable1.getSpanEnd(localFormatSpan);
            if (m == paramInt1)
            {
              // remember the format of the deleted text before dropping its empty span
              if (pendingFormat == null) {
                pendingFormat = createFormatSettings(localSpannable1, paramInt1, paramInt1);
              }
              localSpannable1.removeSpan(localFormatSpan);
            }
          }
          k++;
        }
      }
      // Deleting at the start re-marks the spans now starting at 0 as inclusive, flag 18.
      if (paramInt1 == 0) {
        updateSpanFlags(localSpannable1, paramInt1, 18);
      }
    }
    else if ((paramInt3 > 0) && (paramInt2 == 0) && (pendingFormat != null))
    {
      applyPendingFormat((Spannable)paramCharSequence, paramInt1, paramInt1 + paramInt3);
    }
    // setText calls set ignoreTextChange, so loading text does not count as a user change or
    // notify the UI.
    if (!ignoreTextChange)
    {
      setChanged(true);
      // A length of 1 or less is not counted as content. clearToEmpty keeps a single space as
      // placeholder text.
      if (paramCharSequence.length() > 1) {
        setEmpty(false);
      }
      if (uiInterface != null) {
        uiInterface.onContentChanged();
      }
      super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
    }
  }
  
  @Override
  public boolean onTextContextMenuItem(int paramInt)
  {
    switch (paramInt)
    {
    case android.R.id.cut: 
    {
      copyToClipboard();
      Spannable localSpannable1 = getText();
      // Cutting everything, or cutting with no selection, clears to the placeholder. This keeps at
      // least one formatted character.
      if (((hasSelection() ? getSelectionStart() : 0) == 0) && ((hasSelection() ? getSelectionEnd() : localSpannable1.length()) == localSpannable1.length())) {
        clearToEmpty();
      } else {
        super.onTextContextMenuItem(paramInt);
      }
      return true;
    }
    case android.R.id.copy: 
      copyToClipboard();
      return true;
    case android.R.id.paste: 
    {
      if (ClipboardUtils.hasFormattedText())
      {
        Spannable localSpannable2 = ClipboardUtils.getFormattedText();
        SpannableStringBuilder localSpannableStringBuilder = (SpannableStringBuilder) getText();
        int i = Math.min(getSelectionStart(), getSelectionEnd());
        int j = i + localSpannable2.length();
        // This inserts plain text, and getText is assumed to be a SpannableStringBuilder. The
        // copied spans are re-applied by offset below, shifted by i.
        localSpannableStringBuilder.replace(i, Math.max(getSelectionStart(), getSelectionEnd()), localSpannable2.toString());
        // drop the surrounding formats from the pasted range, then apply the copied ones
        for (FormatSpan localFormatSpan : localSpannableStringBuilder.getSpans(i, j, FormatSpan.class))
        {
          if (SpanUtils.isClearable(localFormatSpan)) {
            removeSpanRange(localSpannableStringBuilder, (FormatSpan)((CloneableSpan)localFormatSpan).clone(), i, j);
          }
        }
        FormatSpan[] arrayOfFormatSpan = localSpannable2.getSpans(0, localSpannable2.length(), FormatSpan.class);
        // Pasted spans are applied at their own offsets, shifted by i.
        for (FormatSpan localFormatSpan : arrayOfFormatSpan) {
          applySpan(localSpannableStringBuilder, localFormatSpan, i + localSpannable2.getSpanStart(localFormatSpan), i + localSpannable2.getSpanEnd(localFormatSpan));
        }
      }
      return true;
    }
    default: 
      return super.onTextContextMenuItem(paramInt);
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    pendingFormat = null;
    return super.onTouchEvent(paramMotionEvent);
  }
  
  @Override
  public boolean onTrackballEvent(MotionEvent paramMotionEvent)
  {
    pendingFormat = null;
    return super.onTrackballEvent(paramMotionEvent);
  }
  
  @Override
  public void selectAll()
  {
    try
    {
      Selection.selectAll(getText());
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.getLogger().error("Error in selectAll:", localThrowable);
    }
  }
  
  public void setBold(Spannable paramSpannable, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    BoldItalicSpan localBoldItalicSpan = new BoldItalicSpan(1);
    if (paramBoolean)
    {
      applySpan(paramSpannable, localBoldItalicSpan, paramInt1, paramInt2);
      return;
    }
    removeSpanRange(paramSpannable, localBoldItalicSpan, paramInt1, paramInt2);
  }
  
  public void setChanged(boolean paramBoolean)
  {
    changed = paramBoolean;
  }
  
  public void setEmpty(boolean paramBoolean)
  {
    empty = paramBoolean;
  }
  
  public void setFontColor(Spannable paramSpannable, int paramInt1, int paramInt2, int paramInt3)
  {
    applySpan(paramSpannable, new FontColorSpan(paramInt3), paramInt1, paramInt2);
  }
  
  public void setFontFace(Spannable paramSpannable, int paramInt1, int paramInt2, String paramString)
  {
    if ((paramString == null) || (paramString.equals(""))) {
      return;
    }
    applySpan(paramSpannable, new FontFaceSpan(paramString, 0), paramInt1, paramInt2);
  }
  
  public void setFontHighlightColor(Spannable paramSpannable, int paramInt1, int paramInt2, int paramInt3)
  {
    applySpan(paramSpannable, new HighlightSpan(paramInt3), paramInt1, paramInt2);
  }
  
  public void setFontSize(Spannable paramSpannable, int paramInt1, int paramInt2, float paramFloat1, float paramFloat2)
  {
    // A size of 0 falls back to 12.
    float f = paramFloat1 == 0.0F ? 12.0F : paramFloat1;
    applySpan(paramSpannable, new FontSizeSpan(f, paramFloat2), paramInt1, paramInt2);
  }
  
  @Override
  public boolean setFrame(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    return super.setFrame(paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  @Override
  public void setHeight(int paramInt)
  {
    super.setHeight(paramInt);
  }
  
  @Override
  public void setHighlightColor(int paramInt)
  {
    super.setHighlightColor(paramInt);
  }
  
  public void setItalic(Spannable paramSpannable, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    BoldItalicSpan localBoldItalicSpan = new BoldItalicSpan(2);
    if (paramBoolean)
    {
      applySpan(paramSpannable, localBoldItalicSpan, paramInt1, paramInt2);
      return;
    }
    removeSpanRange(paramSpannable, localBoldItalicSpan, paramInt1, paramInt2);
  }
  
  public void setNextPositionInLine(int paramInt)
  {
    nextPosition = paramInt;
  }
  
  @Override
  public void setPaintFlags(int paramInt)
  {
    super.setPaintFlags(paramInt);
  }
  
  public void setPosition(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    keyPending = false;
    // keyPending is cleared on every call, even when the position has not changed, since this is
    // where a cross-element move completes.
    if ((posX == paramInt1) && (posY == paramInt2) && (posWidth == paramInt3) && (posHeight == paramInt4)) {
      return;
    }
    posX = paramInt1;
    posY = paramInt2;
    posWidth = paramInt3;
    posHeight = paramInt4;
    // Height -2 is WRAP_CONTENT; only x, y and width are fixed.
    AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(paramInt3, -2, paramInt1, paramInt2);
    setLayoutParams(localLayoutParams);
  }
  
  @Override
  public void setSelection(int paramInt)
  {
    try
    {
      Selection.setSelection(getText(), paramInt);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.getLogger().error("Error in setSelection:", localThrowable);
    }
  }
  
  @Override
  public void setSelection(int paramInt1, int paramInt2)
  {
    try
    {
      Selection.setSelection(getText(), paramInt1, paramInt2);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.getLogger().error("Error in setSelection:", localThrowable);
    }
  }
  
  public void setStrikethrough(Spannable paramSpannable, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    StrikethroughFormatSpan localStrikethroughFormatSpan = new StrikethroughFormatSpan();
    if (paramBoolean)
    {
      applySpan(paramSpannable, localStrikethroughFormatSpan, paramInt1, paramInt2);
      return;
    }
    removeSpanRange(paramSpannable, localStrikethroughFormatSpan, paramInt1, paramInt2);
  }
  
  public void setText(FormattedText paramFormattedText)
  {
    setChanged(false);
    ignoreTextChange = true;
    super.setText(paramFormattedText);
    placeCursor(nextPosition);
    ignoreTextChange = false;
  }
  
  public void setText(FormattedText paramFormattedText, int paramInt1, int paramInt2)
  {
    ignoreTextChange = true;
    super.setText(paramFormattedText);
    ignoreTextChange = false;
    // without a layout the cursor is placed on the next draw
    if (getLayout() == null)
    {
      pendingText = paramFormattedText;
      pendingStart = paramInt1;
      pendingEnd = paramInt2;
      return;
    }
    continueSetText(paramFormattedText, paramInt1, paramInt2);
  }
  
  @Override
  public void setText(CharSequence paramCharSequence, TextView.BufferType paramBufferType)
  {
    setChanged(false);
    ignoreTextChange = true;
    // Any text is stored as SPANNABLE so getSpans and casts to Spannable keep working.
    super.setText(paramCharSequence, TextView.BufferType.SPANNABLE);
    ignoreTextChange = false;
  }
  
  public void setUIInterface(EditorUi paramEditorUi)
  {
    uiInterface = paramEditorUi;
  }
  
  public void setUnderline(Spannable paramSpannable, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    UnderlineFormatSpan localUnderlineFormatSpan = new UnderlineFormatSpan();
    if (paramBoolean)
    {
      applySpan(paramSpannable, localUnderlineFormatSpan, paramInt1, paramInt2);
      return;
    }
    removeSpanRange(paramSpannable, localUnderlineFormatSpan, paramInt1, paramInt2);
  }
  
  @Override
  public void setWidth(int paramInt)
  {
    super.setWidth(paramInt);
  }
  
  public boolean wasChanged()
  {
    return changed;
  }
  
  public void zoom(float paramFloat)
  {
    Editable localEditable = getText();
    // Spans are rescaled in place, then set again to re-layout. The setText path suppresses the
    // change flag, so the earlier value is restored afterwards.
    boolean bool = changed;
    SpanUtils.scaleSpans(localEditable, paramFloat);
    setText(localEditable);
    setChanged(bool);
  }
}
