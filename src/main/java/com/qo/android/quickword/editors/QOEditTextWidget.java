/*
 * Hosts one paragraph's spanned text in an EditText that stays invisible over the document, lays
 * the text out with its own EditLayout, and draws that layout and a separate cursor in onDraw.
 * Touches and keys move the cursor inside the paragraph; at its edges they call the
 * EditorInterface to jump to an adjacent paragraph, merge with the previous one or handle Enter.
 * Every cursor move goes through setCursorPos and then updateCursor, which recomputes the cursor
 * rectangle and colour, redraws and restarts the blink timer. setUIInterface and setDocumentText
 * must be called before drawing or key handling, because onDraw, onKeyDown and most line queries
 * dereference uiInterface and layout without a null check. Font changes either restyle a range at
 * once or are held in pendingFormat until a tap, cursor key, delete, Enter or new text clears
 * them.
 */
package com.qo.android.quickword.editors;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;

import unnamed.CursorBlinkTimer;
import unnamed.CursorDrawer;
import unnamed.CursorTextWatcher;
import unnamed.DocumentText;
import unnamed.EditLayout;
import unnamed.EditorInterface;
import unnamed.ExclusiveSpan;
import unnamed.FontFormat;
import unnamed.FontFormatListener;
import unnamed.FormatSpan;
import unnamed.PaddingSpan;
import unnamed.ParagraphItem;
import unnamed.SelectTextMenuListener;
import unnamed.SpanUtils;

/**
 * Enters edit mode and displays an editing cursor.
 */
public class QOEditTextWidget extends EditText implements FontFormatListener {

  /**
   * Set to true when a format is applied and reset to false whenever new text is loaded; read back
   * through wasChanged.
   */
  private boolean changed = false;

  /**
   * Replaced on every rebuildLayout; stays null until the first one, so methods that read it
   * directly need setDocumentText to have been called.
   */
  private EditLayout layout;
  /**
   * Position and width given through setPosition; -1 until then, and rebuildLayout treats the
   * negative width as 0.
   */
  private int positionX = -1;
  private int positionY = -1;
  private int positionWidth = -1;
  /**
   * Taken from the first PaddingSpan of the loaded text and removed from the cursor height on the
   * first and last lines; kept from the previous text if the new one has no PaddingSpan.
   */
  private int paddingTop;
  private int paddingBottom;

  // Maintained by the text watcher
  private int lastChangeStart;

  /**
   * Supplies the background colour, font scale and document, and handles every move that leaves
   * this paragraph.
   */
  private EditorInterface uiInterface = null;
  /**
   * Created lazily by restartCursorBlink, so focus changes before the first cursor update leave
   * the blink alone.
   */
  private CursorBlinkTimer blinkTimer;
  private CursorDrawer cursorDrawer = new CursorDrawer(this);

  /**
   * Width from the previous measure pass; a different width triggers a cursor update.
   */
  private int lastMeasuredWidth = 0;
  /**
   * Horizontal pixel position kept across up and down moves so the cursor stays in roughly the
   * same column; set by taps and by left and right moves.
   */
  private int lastTouchX = 0;
  private boolean settingText = false;
  /**
   * Returned by onCheckIsTextEditor; onTouchEvent sets it to false only while the base touch
   * handling runs.
   */
  private boolean isTextEditor = true;
  /**
   * Set when this widget's context menu has visible items; onTextContextMenuItem reads it to tell
   * its own menu from other callers and then resets it.
   */
  private boolean contextMenuVisible = false;

  public QOEditTextWidget(Context context, AttributeSet attrs) {
    super(context, attrs, android.R.attr.editTextStyle);
    setLongClickable(true);
    // The watcher receives this widget, so it can act on every edit of the text.
    addTextChangedListener(new CursorTextWatcher(this));
    // Don't show the EditText on top of the document
    setVisibility(View.INVISIBLE);
  }

  public void setUIInterface(EditorInterface uiInterface) {
    this.uiInterface = uiInterface;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Clear pending format on tap
    pendingFormat = null;
    // The cursor position from before the tap, so the cursor is only redrawn when the tap moved
    // it.
    int widgetCursorPosBeforeTap = getCursorPos();

    // The offset under the finger is taken from this widget's own layout, because the base class's
    // offset can differ from where the text is drawn.
    int offsetXYAt = SpanUtils.offsetAt(layout, (int) event.getX(), (int) event.getY());
    lastTouchX = (int) event.getX();
    // Any onCheckIsTextEditor call made during the base handling returns false; the flag is set
    // back right after.
    isTextEditor = false;
    boolean isConsumed = super.onTouchEvent(event);
    isTextEditor = true;
    // super.onTouchEvent may change the cursor position without us knowing, this
    // makes sure the java cursor position and the cursor view are in sync
    setCursorPos(offsetXYAt);
    // setCursorPos already redraws the cursor; this second update runs only when the position
    // really changed.
    if (widgetCursorPosBeforeTap != getCursorPos()) {
      updateCursor();
    }
    return isConsumed;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    // Clear pending format when changing cursor pos
    pendingFormat = null;
    return super.onTrackballEvent(event);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Only a change of width redraws the cursor, and only when there is text to place it in.
    if (lastMeasuredWidth != getMeasuredWidth()) {
      if (getText() != null && getText().length() != 0) {
        updateCursor();
      }
      lastMeasuredWidth = getMeasuredWidth();
    }
  }

  @Override
  public boolean onPreDraw() {
    // The view is kept unscrolled, so layout coordinates stay equal to view coordinates; returning
    // true lets drawing go on.
    scrollTo(0, 0);
    return true;
  }

  public void setPosition(int pX, int pY, int pWidth) {

    positionX = pX;
    positionY = pY;
    positionWidth = pWidth;

    // Height is WRAP_CONTENT; the real height comes from setHeight in rebuildLayout.
    setLayoutParams(new AbsoluteLayout.LayoutParams(positionWidth, ViewGroup.LayoutParams.WRAP_CONTENT, positionX, positionY));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // White is not painted, so on a white background the document behind shows through; any other
    // colour fills the whole canvas first.
    int backgroundColor = uiInterface.getBackgroundColor();
    if (backgroundColor != Color.WHITE)
      canvas.drawColor(backgroundColor); // Draw background
    layout.draw(canvas);
    cursorDrawer.draw(canvas);
  }

  public void setDocumentText(DocumentText pText) {
    // Only the first PaddingSpan found over the whole text supplies the padding.
    PaddingSpan[] padding = (PaddingSpan[]) pText.getSpans(0, pText.length(), PaddingSpan.class);
    if (padding != null && padding.length > 0) {
      paddingTop = padding[0].getPaddingTop();
      paddingBottom = padding[0].getPaddingBottom();
    }

    settingText = true;

    setText(pText, BufferType.SPANNABLE);

    settingText = false;
    // Loading text is not an edit, so the changed flag and any held format are reset.
    setChanged(false);
    pendingFormat = null;

    rebuildLayout(positionWidth);

    // The layout must exist before this call, or updateCursor would skip drawing the cursor.
    setCursorPos(0);
  }

  protected void rebuildLayout(int width) {
    // positionWidth is -1 until setPosition runs, so a negative width becomes 0.
    if (width < 0) {
      width = 0;
    }

    // The layout gets a fresh DocumentText over the current text with the editable set as its
    // source.
    DocumentText documentText = new DocumentText(getText());
    documentText.setSource(getText());

    layout = new EditLayout(documentText, getPaint(), width, 1.0f, 1.0f);

    // The widget's height follows the new layout, so text wrapped to more lines makes it taller.
    setHeight(layout.getHeight());
  }

  @Override
  public int getSelectionStart() {
    // A selection dragged backwards has start greater than end; these two overrides always return
    // the smaller and the larger end, so callers can take start <= end.
    return super.getSelectionStart() < super.getSelectionEnd() ? super.getSelectionStart() : super.getSelectionEnd();
  }

  @Override
  public int getSelectionEnd() {
    return super.getSelectionEnd() > super.getSelectionStart() ? super.getSelectionEnd() : super.getSelectionStart();
  }

  @Override
  public void extendSelection(int index) {
    // Errors from the selection helpers are logged and dropped so that a bad index does not end
    // touch or key handling.
    try {
      Selection.extendSelection(getText(), index);
    }
    catch (Throwable error) {
      Logger.getLogger().error("Error in extendSelection:", error);
    }
  }

  @Override
  public void selectAll() {
    try {
      Selection.selectAll(getText());
    }
    catch (Throwable error) {
      Logger.getLogger().error("Error in selectAll:", error);
    }
  }

  private void updateCursor() {
    // Does nothing until a layout exists.
    if (layout != null) {
      Path cursorPath = new Path();
      int cursorPos = getCursorPos();
      Editable text = getText();
      layout.getCursorPath(cursorPos, cursorPath, text);

      RectF rect = new RectF();
      cursorPath.computeBounds(rect, true);

      Rect bounds = new Rect();
      rect.round(bounds);

      // The cursor is drawn one pixel wide: a zero-width box grows one pixel to the right when it
      // sits at x 0, otherwise one to the left; a box wider than 2 shrinks to its last pixel but
      // one, e.g. left 10 right 15 becomes left 13 right 14.
      if (bounds.width() == 0) {
        if (bounds.left == 0) {
          bounds.right++;
        }
        else {
          bounds.left--;
        }
      }
      else if (bounds.width() > 2) {
        bounds.right--;
        bounds.left = bounds.right - 1;
      }

      // Paragraph padding is part of the first and last line heights, so it is cut off the cursor;
      // a one-line paragraph loses both.
      if (isCursorOnFirstLine()) {
        bounds.top += paddingTop;
      }
      if (isCursorOnLastLine()) {
        bounds.bottom -= paddingBottom;
      }
      // Colour comes from the character before the cursor, or from the range 0 to 0 at the very
      // start; black when that colour is unset.
      int fgColor = SpanUtils.getColor(text, cursorPos > 0 ? cursorPos - 1 : 0, cursorPos);
      if (fgColor != FontFormat.UNSET_COLOR) {
        cursorDrawer.setColor(SpanUtils.toColor(fgColor));
      }
      else {
        cursorDrawer.setColor(Color.BLACK);
      }
      cursorDrawer.setBounds(bounds);
      cursorDrawer.setVisible(true);

      redraw();
      restartCursorBlink();
    }
  }

  private void redraw() {
    invalidate();
  }

  @Override
  protected boolean getDefaultEditable() {
    return true;
  }

  @Override
  protected MovementMethod getDefaultMovementMethod() {
    return ArrowKeyMovementMethod.getInstance();
  }

  @Override
  public boolean onCheckIsTextEditor() {
    // When Quickword.a().e() reports true, Quickword.a().f() is called and the widget reports that
    // it is not a text editor; otherwise the flag that onTouchEvent toggles decides.
    if (Quickword.a().e()) {
      Quickword.a().f();
      return false;
    }
    else
      return isTextEditor;
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu) {
    // No menu items are added when Quickword.a().ab() reports true.
    if (!Quickword.a().ab()) {
      // The start-selecting item is added only when the paragraph is empty.
      if (getText().length() == 0) {
        menu
            .add(
                0,
                android.R.id.startSelectingText,
                0,
                getContext().getString(
                    ResourceHelper.getStringId("SelectingText"))).setOnMenuItemClickListener(new SelectTextMenuListener(this));
      }
      super.onCreateContextMenu(menu);
      // The standard clipboard and select-all items are removed from whatever the base class
      // added.
      menu.removeItem(android.R.id.copy);
      menu.removeItem(android.R.id.cut);
      menu.removeItem(android.R.id.paste);
      menu.removeItem(android.R.id.selectAll);

      // A menu with nothing left is closed instead of being shown empty.
      if (!menu.hasVisibleItems()) {
        menu.close();
      }
      else {
        contextMenuVisible = true;
      }
    }
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // When this widget's own menu is not showing and the input method is active in fullscreen
    // mode, items go to the base class; select-all there is followed by start-selecting.
    if (!contextMenuVisible) {
      InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputMgr.isActive(this) && inputMgr.isFullscreenMode()) {
        if (id == android.R.id.selectAll) {
          super.onTextContextMenuItem(android.R.id.selectAll);
          return super.onTextContextMenuItem(android.R.id.startSelectingText);
        }
        return super.onTextContextMenuItem(id);
      }
    }
    // The menu flag is reset for every item handled past this point.
    contextMenuVisible = false;
    switch (id) {
      case android.R.id.startSelectingText:
        // Start-selecting goes to the editor UI instead of the base class.
        uiInterface.startSelectingText();
        return true;
      default:
        return super.onTextContextMenuItem(id);
    }
  }

  @Override
  public boolean onKeyUp(int pKeyCode, KeyEvent pMsg) {
    // Ignore keys while hidden
    if (getVisibility() == View.INVISIBLE) {
      return false;
    }

    return super.onKeyUp(pKeyCode, pMsg);
  }

  private FontFormat pendingFormat = null;

  @Override
  public boolean onKeyDown(int pKeyCode, KeyEvent pMsg) {
    // currentLine holds a view line or a paragraph index depending on the case; currentCursorPos
    // holds an offset or a column.
    int currentLine, currentCursorPos;
    // Ignore keys while hidden
    if (getVisibility() == View.INVISIBLE) {
      return false;
    }

    switch (pKeyCode) {
      case KeyEvent.KEYCODE_DEL:
        // Clear pending format when deleting
        pendingFormat = null;

        // Backspace at offset 0 merges into the previous paragraph unless the UI says to ignore
        // it; returning false then lets the key pass on.
        if (getCursorPos() == 0) {
          if (uiInterface.shouldIgnoreBackspace()) {
            return false;
          }
          else {
            uiInterface.mergeWithPreviousParagraph();
            return true;
          }
        }
        else {
          return super.onKeyDown(pKeyCode, pMsg);
        }

      case KeyEvent.KEYCODE_DPAD_UP:
        // Clear pending format when moving
        pendingFormat = null;

        // With Shift the UI handles the move and the key is reported as not consumed.
        if (pMsg.isShiftPressed()) {
          uiInterface.onShiftNavigate();
          return false;
        }

        // From the first line the cursor moves to the previous paragraph, if there is one.
        if (isCursorOnFirstLine()) {
          currentLine = uiInterface.findAdjacentParagraph(true);
          if (currentLine != -1) {
            // The column is the offset for lastTouchX on this layout's last line minus that line's
            // start; it is then placed on the last line of a layout built for the target paragraph
            // at the document's available width.
            currentCursorPos = layout.getOffsetForX(layout.getLineCount() - 1, lastTouchX) - layout.getLineStart(layout.getLineCount() - 1);
            ParagraphItem paragraph = (ParagraphItem) uiInterface.getDocument().getParagraphs().get(currentLine);
            int paragraphContentWidth = uiInterface.getDocument().getAvailableWidth();
            EditLayout newLayout = paragraph.createLayout(currentLine, paragraphContentWidth);
            int offset = clampToLine(newLayout.getLineCount() - 1, currentCursorPos, newLayout);
            uiInterface.setParagraphPosition(currentLine, offset, true);
            uiInterface.getDocument().refresh();
          }
        }
        else {
          // Get the current VIEW line where the cursor is located
          currentLine = layout.getLineForOffset(getCursorPos());
          currentCursorPos = layout.getOffsetForX(--currentLine, lastTouchX);
          setCursorPos(currentCursorPos);
          uiInterface.getDocument().scrollToCursor();
          return true;
        }
        return false;

      case KeyEvent.KEYCODE_DPAD_LEFT:
        // Clear pending format when moving
        pendingFormat = null;

        if (pMsg.isShiftPressed()) {
          uiInterface.onShiftNavigate();
          return false;
        }

        // At offset 0 the cursor jumps to the end of the previous paragraph, at the offset equal
        // to its text length.
        if (getCursorPos() == 0) {
          int paragraphToJump = uiInterface.findAdjacentParagraph(true);
          if (paragraphToJump != -1) {
            ParagraphItem paragraph = (ParagraphItem) uiInterface.getDocument().getParagraphs().get(paragraphToJump);
            int offset = paragraph.getText().length();
            uiInterface.setParagraphPosition(paragraphToJump, offset, true);
            uiInterface.getDocument().refresh();
          }
        }
        else {
          // lastTouchX is updated to the new position so later up and down moves start from it.
          lastTouchX = (int) layout.getXForOffset(getCursorPos() - 1);
          setCursorPos(getCursorPos() - 1);
          updateCursor();
          uiInterface.getDocument().scrollToCursor();
        }
        // Left and right moves are reported as not consumed in every case.
        return false;

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        // Clear pending format when moving
        pendingFormat = null;

        if (pMsg.isShiftPressed()) {
          uiInterface.onShiftNavigate();
          return false;
        }

        // At the end of the text the cursor jumps to offset 0 of the next paragraph.
        if (getCursorPos() == getText().length()) {
          int nextParagraph = uiInterface.findAdjacentParagraph(false);
          if (nextParagraph != -1) {
            uiInterface.setParagraphPosition(nextParagraph, 0, true);
            uiInterface.getDocument().refresh();
          }
        }
        else {
          lastTouchX = (int) layout.getXForOffset(getCursorPos() + 1);
          setCursorPos(getCursorPos() + 1);
          updateCursor();
          uiInterface.getDocument().scrollToCursor();

        }
        return false;

      case KeyEvent.KEYCODE_DPAD_DOWN:
        // Clear pending format when moving
        pendingFormat = null;

        if (pMsg.isShiftPressed()) {
          uiInterface.onShiftNavigate();
          return false;
        }

        // From the last line the cursor moves to the next paragraph, if there is one.
        if (isCursorOnLastLine()) {
          currentLine = uiInterface.findAdjacentParagraph(false);
          if (currentLine != -1) {
            int offsetForX = layout.getOffsetForX(0, lastTouchX);
            ParagraphItem paragraph = (ParagraphItem) uiInterface.getDocument().getParagraphs().get(currentLine);
            int paragraphContentWidth = uiInterface.getDocument().getAvailableWidth();
            EditLayout nextLayout = paragraph.createLayout(currentLine, paragraphContentWidth);
            int offset = clampToLine(0, offsetForX, nextLayout);
            uiInterface.setParagraphPosition(currentLine, offset, true);
            uiInterface.getDocument().refresh();
          }
        }
        else {
          // Get the current VIEW line where the cursor is located
          currentLine = layout.getLineForOffset(getCursorPos());
          // Move to the next line
          currentCursorPos = layout.getOffsetForX(++currentLine, lastTouchX);
          setCursorPos(currentCursorPos);
          uiInterface.getDocument().scrollToCursor();
          return true;
        }
        return false;

      case KeyEvent.KEYCODE_ENTER:
        // Clear pending format when pressing enter
        pendingFormat = null;

        // The UI handles Enter; the key is reported as not consumed.
        uiInterface.onEnterPressed();
        return false;

      default:
        // Other keys, including typed characters, go to the base class unchanged.
        return super.onKeyDown(pKeyCode, pMsg);
    }
  }

  @Override
  public void onFontFormatChanges(FontFormat pNewFontFormat, FontFormat pCurrentFontFormat) {
    int currentCursorPos = getCursorPos();

    SpannableStringBuilder str = (SpannableStringBuilder) getText();

    // Without a selection the range starts empty at the cursor
    int selectionStart = currentCursorPos;
    int selectionEnd = currentCursorPos;

    // A real selection is used as it is; without one, the word around the cursor is looked for.
    if (hasSelection()) {
      selectionStart = getSelectionStart();
      selectionEnd = getSelectionEnd();
    }
    else { // Something like this:  I'd like to|| start-a new line
      // Word search runs only when the cursor is past offset 0 and before the last character.
      if (selectionStart > 0 && selectionStart < str.length() - 1) {
        int selStart = selectionStart;
        // Walks left until a space, tab or newline, or to -1; then right from the cursor to a
        // separator or the text end.
        while (selStart >= 0 && (selStart >= str.length() || (str.charAt(selStart) != ' ' && str.charAt(selStart) != '\t' && str.charAt(selStart) != '\n'))) {
          selStart--;
        }
        int selEnd = selectionEnd;
        while (selEnd < str.length() && (str.charAt(selEnd) != ' ' && str.charAt(selEnd) != '\t' && str.charAt(selEnd) != '\n')) {
          selEnd++;
        }

        // Example: "hello world" with the cursor at 2 gives selStart -1 and selEnd 5, so the range
        // becomes 0 to 5, "hello".
        if (selStart != selectionStart && selEnd != selectionEnd) {
          // cursor is in the middle of a word. Format whole word
          selectionStart = selStart + 1;
          selectionEnd = selEnd;
        }
        else if (selectionStart == 0 && selEnd > selectionEnd) {
          // first word. Format whole word
          selectionStart = 0;
          selectionEnd = selEnd;
        }
        else if (selectionStart == str.length() && selStart < selectionStart) {
          // last word. Format whole word
          selectionStart = selStart + 1;
          selectionEnd = selectionEnd;
        }

        // This also fires when the word starts at the cursor, e.g. cursor 6 in "hello world" gives
        // start 6, so the range becomes empty.
        if (selectionStart == getSelectionStart() || selectionEnd == getSelectionStart()) {
          // no word around the cursor: empty range at the cursor
          selectionStart = getSelectionStart();
          selectionEnd = selectionStart; // length = 0
        }

      }
    }

    // Apply to format array now
    if (selectionStart < selectionEnd) {
      // For a word found around the cursor the current colour is copied into the new format, so it
      // is kept.
      if (!hasSelection()) {
        // Preserve color when only the cursor is placed
        pNewFontFormat.setColor(pCurrentFontFormat.getColor());
      }
      SpanUtils.applyFormat(str, selectionStart, selectionEnd, pNewFontFormat, pCurrentFontFormat, uiInterface.getFontScale());
      setChanged(true);
      // Applying spans can change text widths, so the layout is rebuilt at the current view width.
      updateLayoutWidth();

      uiInterface.onFormatChanged();

      // Refresh this paragraph
      uiInterface.getDocument().refresh();
      uiInterface.getDocument().scrollToCursor();
    }
    else {
      // if selectionStart==selectionEnd, put format in pending list
      pendingFormat = pNewFontFormat;
      pendingFormat.setColor(FontFormat.UNSET_COLOR);
    }

    // Runs in both branches so the cursor's height and colour follow the new format.
    updateCursor();
  }

  /**
   * Applies pendingFormat to the range start to end, so pendingFormat must be non-null here, and
   * clears it afterwards.
   */
  private void applyFormatSpans(Spannable text, int start, int end) {
    // Span flags:
    // SPAN_INCLUSIVE_INCLUSIVE (18): grows to the left and to the right
    // SPAN_EXCLUSIVE_INCLUSIVE (34): does not grow to the left, grows to the right
    int defaultSpanFlags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
    int markPointSpansFlags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;

    // Past the start of the text only properties that differ from the current ones are set, so
    // spans that match are left as they are.
    if (start > 0) {
      // We are in the middle of a text, keep current spans properties
      // Apply differences from pendingFormat to this text span
      if (!SpanUtils.getFontName(text, start, end).equals(pendingFormat.getFontName())) {
        SpanUtils.setFontName(text, start, end, pendingFormat.getFontName());
      }
      if (SpanUtils.getFontSize(text, start, end) != pendingFormat.getFontSize()) {
        SpanUtils.setFontSize(text, start, end, pendingFormat.getFontSize(), this.uiInterface.getFontScale());
      }
      if (SpanUtils.getBold(text, start, end) != pendingFormat.isBold()) {
        SpanUtils.setBold(text, start, end, pendingFormat.isBold());
      }
      if (SpanUtils.getColor(text, start, end) != pendingFormat.getColor()) {
        SpanUtils.setColor(text, start, end, pendingFormat.getColor());
      }
      if (SpanUtils.getUnderline(text, start, end) != pendingFormat.isUnderline()) {
        SpanUtils.setUnderline(text, start, end, pendingFormat.isUnderline());
      }
      if (SpanUtils.getStrike(text, start, end) != pendingFormat.isStrike()) {
        SpanUtils.setStrike(text, start, end, pendingFormat.isStrike());
      }
      if (SpanUtils.getHighlight(text, start, end) != pendingFormat.getHighlight()) {
        SpanUtils.setHighlight(text, start, end, pendingFormat.getHighlight());
      }
      if (SpanUtils.getScript(text, start, end) != pendingFormat.getScript()) {
        SpanUtils.setScript(text, start, end, pendingFormat.getScript());
      }

    }
    else {
      // We are typing in the BEGINNING of a text (ie: first character on empty document)
      SpanUtils.setFontName(text, start, end, pendingFormat.getFontName());
      SpanUtils.setFontSize(text, start, end, pendingFormat.getFontSize(), this.uiInterface.getFontScale());
      SpanUtils.setBold(text, start, end, pendingFormat.isBold());
      SpanUtils.setColor(text, start, end, pendingFormat.getColor());
      SpanUtils.setUnderline(text, start, end, pendingFormat.isUnderline());
      SpanUtils.setStrike(text, start, end, pendingFormat.isStrike());
      SpanUtils.setHighlight(text, start, end, pendingFormat.getHighlight());
      SpanUtils.setScript(text, start, end, pendingFormat.getScript());

      reattachSpansAt(text, start + end, markPointSpansFlags);
      reattachSpansAt(text, start, defaultSpanFlags);
    }
    pendingFormat = null;
  }

  private void reattachSpansAt(Spannable text, int pos, int spanFlags) {
    // Only positions before the last character are handled; at later positions nothing is
    // re-attached.
    if (pos < text.length() - 1) {
      // Restore previous left char span attached to the new char

      Object[] spansList = text.getSpans(pos, pos + 1, FormatSpan.class);
      for (Object element : spansList) {
        // Only spans that start exactly at pos get new flags; exclusive spans always get
        // SPAN_EXCLUSIVE_EXCLUSIVE, the rest the given flags, with their end unchanged.
        if (text.getSpanStart(element) == pos) {
          int spanFlag = (element instanceof ExclusiveSpan) ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : spanFlags;
          text.setSpan(element, pos, text.getSpanEnd(element), spanFlag);
        }
      }
    }
  }

  private void updateLayoutWidth() {
    int newWidth = getWidth();
    // A width below 1, e.g. before the first layout pass, is treated as 0.
    if (newWidth < 1) {
      newWidth = 0;
    }
    rebuildLayout(newWidth);
  }

  private static final boolean isWordCharacter(char c) {
    // Returns true for characters that are not part of a word;
    // '\'' characters are treated as part of a word
    int type = Character.getType(c);
    // Letters of any case, modifier letters, decimal digits and the apostrophe give false;
    // everything else gives true.
    return (c != '\'') && (type != Character.UPPERCASE_LETTER) && (type != Character.LOWERCASE_LETTER) && (type != Character.TITLECASE_LETTER)
           && (type != Character.MODIFIER_LETTER) && (type != Character.DECIMAL_DIGIT_NUMBER);
  }

  public FontFormat getFontFormatSettings() {
    FontFormat currentFormat = new FontFormat();

    Spannable text = getText();
    int selectionStart, selectionEnd; // if start!=end, then there is a
    // selection

    if (hasSelection()) {
      selectionStart = getSelectionStart();
      selectionEnd = getSelectionEnd();
      // Leading spaces and tabs, and then trailing ones, are trimmed off, e.g. a selection of " ab
      // " from 0 to 4 becomes 1 to 3.
      while (selectionStart < selectionEnd) {
        if (text.charAt(selectionStart) == ' ' || text.charAt(selectionStart) == (char) '\t')
          selectionStart++;
        else
          break;
      }
      while ((selectionEnd - 1) >= selectionStart) {
        if (text.charAt(selectionEnd - 1) == ' ' || text.charAt(selectionEnd - 1) == (char) '\t')
          selectionEnd--;
        else
          break;
      }
      // A selection of only spaces and tabs is read as it is.
      if (selectionStart >= selectionEnd) {
        selectionStart = getSelectionStart();
        selectionEnd = getSelectionEnd();
      }
    }
    else {
      // By default, use one character before the cursor, or if it's in
      // position zero, one character after
      int cursorPosition = getCursorPos();
      if (cursorPosition > 0) {
        selectionStart = cursorPosition - 1;
        selectionEnd = cursorPosition;
      }
      else {
        if (text.length() > 0) {
          selectionStart = cursorPosition;
          selectionEnd = cursorPosition + 1;
        }
        else {
          // Empty text: use an empty range
          selectionStart = 0;
          selectionEnd = 0;
        }
      }

    }

    // The range is empty only for empty text; the format read from it is returned.
    if (selectionStart <= selectionEnd) {
      currentFormat = SpanUtils.getFormat(text, selectionStart, selectionEnd);
    }
    return currentFormat;
  }

  public int getCurrentLineOffset() {
    int cursorPos = getSelectionStart();
    // Returns the left x of the layout line that holds the selection start.
    int currentLine = layout.getLineForOffset(cursorPos);
    return layout.getLineLeft(currentLine);
  }

  @Override
  public int getCompoundPaddingBottom() {
    // All compound paddings are 0, so no padding is added around the text.
    return 0;
  }

  @Override
  public int getCompoundPaddingLeft() {
    return 0;
  }

  @Override
  public int getCompoundPaddingRight() {
    return 0;
  }

  @Override
  public int getCompoundPaddingTop() {
    return 0;
  }

  @Override
  public int getLineCount() {
    // Counts lines of this widget's layout, not the base class's layout.
    return layout.getLineCount();
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Every visibility change goes through updateCursor; setVisibilityNoUpdateCursor below is the
    // way to skip it.
    updateCursor(); // To make sure the cursor location is updated.
  }

  public void setVisibilityNoUpdateCursor(int visibility) {
    super.setVisibility(visibility);
  }

  public int getCursorPos() {
    // With a selection the cursor is its larger end.
    return hasSelection() ? getSelectionEnd() : getSelectionStart();
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public EditLayout getBasicLayout() {
    return layout;
  }

  public void setCursorPos(int pos) {
    // Positions are clamped to 0 through the text length, e.g. -3 becomes 0 and 12 in a
    // 10-character text becomes 10; any set also redraws the cursor.
    if (pos < 0) {
      setSelection(0, 0);
    }
    else if (pos > getText().length()) {
      setSelection(getText().length(), getText().length());
    }
    else {
      setSelection(pos, pos);
    }
    updateCursor();
  }

  public void setCursorPosByTouch(int x, int y) {
    int lineNumber = lineAtY(y);

    // A y outside every line leaves the cursor where it was.
    if (lineNumber != -1) {
      int xOffset = x;
      int relCursorPos = layout.getOffsetForX(lineNumber, xOffset);
      setCursorPos(relCursorPos);
    }
  }

  public boolean wasChanged() {
    return changed;
  }

  public boolean cursorOnFirstPosition() {
    int pos = getCursorPos();
    return (pos == 0);
  }

  public boolean cursorOnLastPosition() {
    int pos = getCursorPos();
    return (pos == getText().length());
  }

  public boolean firstPositionInLine() {
    int lineCursorPos = getCursorColumn();
    return (lineCursorPos == 0);
  }

  public boolean lastPositionInLine() {
    int loc = calculateCursorLine();

    int lineEndPos = layout.getLineEnd(loc);
    int cursorPos = getCursorPos();

    // On the last line the cursor must be at the line end; on other lines one before it, e.g. a
    // line ending at 6 counts cursor 5 as its end.
    if (loc == (layout.getLineCount() - 1)) {
      return ((cursorPos) == lineEndPos);
    }
    else {
      return ((cursorPos) == (lineEndPos - 1));
    }
  }

  private int lineAtY(int y) {
    int lineNumber = -1;
    int lineCount = layout.getLineCount();

    for (int i = 0; i < lineCount; i++) {
      Rect bounds = new Rect();
      layout.getLineBounds(i, bounds);
      // The first line whose bounds contain y, edges included, wins, so a y on a shared edge goes
      // to the upper line.
      if (y >= bounds.top && y <= bounds.bottom) {
        lineNumber = i;
        break;
      }
    }
    return lineNumber;
  }

  private void restartCursorBlink() {
    if (blinkTimer == null) {
      blinkTimer = new CursorBlinkTimer(this);
    }
    // Removing the pending callback first keeps repeated calls from posting several blinks; the
    // next blink runs 500 ms later.
    blinkTimer.removeCallbacks(blinkTimer);
    blinkTimer.postDelayed(blinkTimer, 500L);
  }

  public int calculateCursorLine() {
    int lineNumber = 0;
    int lineCount = layout.getLineCount();
    int baseCursorPos = getCursorPos();

    boolean found = false;

    while (lineNumber < lineCount) {
      int lineStart = layout.getLineStart(lineNumber);
      int lineEnd = layout.getLineEnd(lineNumber);

      // Lines are taken as half-open ranges, so an offset equal to a line's end belongs to the
      // next line.
      if ((baseCursorPos >= lineStart) && (baseCursorPos < lineEnd)) {
        found = true;
        break;
      }
      lineNumber += 1;
    }

    // A cursor at or past the end of the last line gets the last line; with no lines the result is
    // -1.
    if (!found) {
      // if we didn't find it in the loop
      // it means the cursor position is at the last line
      if (lineCount > 0) {
        lineNumber = lineCount - 1;
      }
      else {
        lineNumber = -1;
      }
    }

    return lineNumber;
  }

  private int getCursorColumn() {
    int lineNumber = calculateCursorLine();
    int cursorColumn = 0;
    if (lineNumber == -1)
      cursorColumn = -1;
    else {
      // The column is the cursor offset minus the start of its line; -1 when there are no lines.
      cursorColumn = getCursorPos() - layout.getLineStart(lineNumber);
    }

    return cursorColumn;

  }

  public int getLineByCursorPos() {
    // The selection end is the larger end, so with a selection this is the line of its end.
    int currentLine = layout.getLineForOffset(getSelectionEnd());

    return currentLine;
  }

  private boolean isCursorOnFirstLine() {
    int lineCount = layout.getLineCount();
    // A layout with at most one line always counts as first and last line.
    if (lineCount <= 1) {
      return true;
    }

    int cursorPos = getCursorPos();

    int lineEnd = layout.getLineEnd(0);
    if (lineEnd > 0) {
      lineEnd -= 1;
    }

    return (cursorPos >= 0 && cursorPos <= lineEnd);
  }

  private boolean isCursorOnLastLine() {
    int lineCount = layout.getLineCount();
    if (lineCount <= 1) {
      return true;
    }

    int cursorPos = getCursorPos();

    int lineStart = layout.getLineStart(lineCount - 1);
    int lineEnd = layout.getLineEnd(lineCount - 1);

    // Unlike the first line check, the end of the last line is included.
    return (cursorPos >= lineStart && cursorPos <= lineEnd);
  }

  @Override
  public void onWindowFocusChanged(boolean isFocused) {
    super.onWindowFocusChanged(isFocused);
    // The timer is started or stopped only if a cursor update has already created it.
    if (blinkTimer != null) {
      if (isFocused) {
        blinkTimer.start();
        restartCursorBlink();
      }
      else {
        blinkTimer.stop();
      }
    }
  }

  /**
   * Returns the offset pOffset characters into line pLine of pLayout,
   * limited to the end of that line.
   */
  private static int clampToLine(int pLine, int pOffset, EditLayout pLayout) {
    int startOfLine = pLayout.getLineStart(pLine);
    int endOfLine = pLayout.getLineEnd(pLine);
    // Example: line from 20 to 30 with offset 4 gives 24; offset 15 gives 30.
    if (startOfLine + pOffset > endOfLine) {
      return endOfLine;
    }
    else {
      return startOfLine + pOffset;
    }

  }

  public String getWordForDictionary() {
    // The selection end stands for the cursor; a negative end returns null.
    int cursorPos = getSelectionEnd();
    if (cursorPos < 0) {
      return null;
    }
    int start = cursorPos;
    int end = cursorPos;
    int length = getText().length();

    // Move references backwards before any non-word characters
    while (start > 0 && !isWordCharacter(getText().charAt(start - 1))) {
      start--;
    }

    // Move references forward before any non-word characters
    while (end < length && !isWordCharacter(getText().charAt(end))) {
      end++;
    }

    // Do not select anything if there are no legal chars
    boolean hasLegalChar = false;
    // A range of only digits or apostrophes has no letter and returns null.
    for (int i = start; i < end; i++) {
      if (Character.isLetter(getText().charAt(i))) {
        hasLegalChar = true;
        break;
      }
    }
    if (!hasLegalChar) {
      return null;
    }

    // If the range implies a zero-length selection then do nothing
    if (start == end) {
      return null;
    }

    // Words longer than 48 characters are not offered
    if (end - start > 48) {
      return null;
    }

    return TextUtils.substring(getText(), start, end);
  }
}
