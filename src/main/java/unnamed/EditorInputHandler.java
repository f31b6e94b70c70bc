/*
 * Turns key presses, touches, clipboard pastes and style changes into edits of the paragraphs
 * around one text cursor, and draws that cursor and the composing underline. Each edit follows the
 * same pattern: read the cursor's paragraph as character and run arrays through MVBaseEditor,
 * build a new paragraph, record an undo step, swap the paragraph in, then move the cursor with
 * setCursor and scroll or redraw the page. setCursor and startSelection also load the paragraph's
 * text into the input connection, so the input method and the document stay in step. A pending
 * style, a pending-edit flag and the saved undo index are shared by all editing paths and feed the
 * context menu and the unsaved-changes check.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XSectionProperties;

public class EditorInputHandler implements TextInputListener2 {
    private static final Logger LOG = Logger.getLogger(EditorInputHandler.class);

    /**
     * Input handler given to the page control by resetSelection, in place of composingSpan, when
     * selection mode ends.
     */
    private static ComposingListener NO_OP_WATCHER = new NoOpWatcher();

    boolean cursorVisible;
    /**
     * Undo manager index recorded by updateSavedState(false); it stays -1 until then, and
     * hasUnsavedChanges compares against it.
     */
    private int savedUndoIndex = -1;

    private Quickword app = Quickword.getInstance();

    /**
     * Lazily created at paragraph 0, offset 0 by getCursor; setCursor and setCursorSilently
     * replace it.
     */
    TextPosition2 cursorPosition;
    /**
     * selectionStart and selectionEnd bound the composing text that drawCursor underlines while
     * composing is true.
     */
    TextPosition2 selectionStart;
    TextPosition2 selectionEnd;
    PageControl pageControl = Quickword.getInstance().getPageControl();
    /**
     * True between a successful startSelection and the next resetSelection; drawCursor, onKeyDown
     * and onTouch do nothing while it is false.
     */
    boolean inSelectionMode = false;
    /**
     * Set by edits that have not yet been committed; counts as an unsaved change and controls
     * whether undo or redo appears in the context menu.
     */
    boolean hasPendingEdit = false;

    private CursorBlinkTask cursorBlinkTask = new CursorBlinkTask(this, (byte) 0);
    private Paint cursorPaint = new Paint();

    /**
     * Set for the whole of pasteFromClipboard so that a second call arriving mid-paste returns at
     * once; volatile so that the flag is visible across threads.
     */
    private volatile boolean pasteInProgress = false;
    private final CompositionInputHandler composingSpan = new CompositionInputHandler(this, (byte) 0);
    private final char spaceChar = ' ';

    int pendingCount;
    char lastChar;
    char lastKeyChar;
    /**
     * Style to use for the next typed text instead of the style read at the cursor; setCursor, the
     * arrow keys and taps clear it.
     */
    CharStyle pendingFormat = null;
    boolean composing = false;
    CharSequence composingText = "";
    private boolean modified = false;
    List listeners = new LinkedList();
    private Set watchers = new HashSet();


    /**
     * When the feature check fails, the handler starts outside selection mode with the no-op input
     * handler and the soft keyboard hidden.
     */
    public EditorInputHandler() {
        this.watchers = new HashSet();
        this.listeners = new LinkedList();
        if (!TextPropertyUtils.isFeatureEnabled()) {
            resetSelection();
        }
    }

    /**
     * Looks a string resource up by its name through ResourceHelper and reads it from the page
     * control's context.
     */
    private String localize(String string) {
        return pageControl.getContext().getString(ResourceHelper.getStringId(string));
    }

    /**
     * Lists every charset the JVM offers, in the sorted order of Charset.availableCharsets, as a
     * single-choice dialog; the choice goes to FontChoiceDialogListener together with the same
     * names array.
     */
    static void showEncodingDialog(EditorInputHandler handler) {
        SortedMap<String, Charset> charsets = Charset.availableCharsets();
        String names[] = new String[charsets.size()];
        int index = 0;
        for (Charset charset : charsets.values()) {
            names[index] = charset.name();
            index++;
        }
        String title = handler.pageControl.getContext().getString(ResourceHelper.getStringId("change_encoding"));
        String current = Quickword.getInstance().getDocumentHandler().charset.name();
        // Preselect the current encoding, or the first entry if it is not listed
        int selected = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(current)) {
                selected = i;
                break;
            }
        }
        new AlertDialog.Builder(handler.pageControl.getContext()).setTitle(title)
            .setSingleChoiceItems(names, selected, new FontChoiceDialogListener(handler, names)).create().show();
    }

    /**
     * Static entry point that forwards to the private notifyCursorMoved.
     */
    static void dispatchCursorMoved(EditorInputHandler handler, TextPosition2 position) {
        handler.notifyCursorMoved(position);
    }

    /**
     * Commits any pending edit first, so the cursor move starts a new undo step. When the
     * neighbouring position equals the current one, as at the very start or end of the document,
     * nothing moves and nothing is logged.
     */
    private void moveCursorHorizontal(boolean forward) {
        commitPendingEdit();
        TextPosition2 newCursor = forward ? ParagraphLookup.nextPosition(getCursor(), pageControl) : ParagraphLookup.previousPosition(getCursor(), pageControl);
        if (!getCursor().equals(newCursor)) {
            setCursor(newCursor);
            pageControl.scrollToCursor();
            Logger.getLogger().log("TESTPOINT cursor is moved to " + "[" + getCursorRect().left + ":" + getCursorRect().top + ":" + getCursorRect().bottom +
                "] in paragraph (" + newCursor.getStartIndex(0) + ")");
        }
    }

    /**
     * Calls onChanged on each registered listener in the order they were added.
     */
    static void notifyContentChanged(EditorInputHandler handler) {
        Iterator iterator = handler.listeners.iterator();
        while (iterator.hasNext()) {
            DocumentChangeListener listener = (DocumentChangeListener)iterator.next();
            listener.onChanged();
        }
    }

    /**
     * Passes the new cursor position to onChangedAt on each listener.
     */
    private void notifyCursorMoved(TextPosition2 newCursor) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            DocumentChangeListener listener = (DocumentChangeListener)iterator.next();
            listener.onChangedAt(newCursor);
        }
    }

    /**
     * Works like moveCursorHorizontal but steps one line at a time; an unchanged position means
     * the first or last line was already reached, and that edge is logged.
     */
    private void moveCursorVertical(boolean down) {
        commitPendingEdit();
        TextPosition2 newCursor = down ? ParagraphLookup.lineBelow(getCursor(), pageControl) : ParagraphLookup.lineAbove(getCursor(), pageControl);
        if (!getCursor().equals(newCursor)) {
            setCursor(newCursor);
            pageControl.scrollToCursor();
            Logger.getLogger().log("TESTPOINT cursor is moved to " + "[" + getCursorRect().left + ":" + getCursorRect().top + ":" + getCursorRect().bottom +
                "] in paragraph (" + newCursor.getStartIndex(0) + ")");
        } else
            if (down) {
                Logger.getLogger().log("TESTPOINT Bottom of the document is reached - editor");
            } else {
                Logger.getLogger().log("TESTPOINT Top of the document is reached - editor");
            }
    }

    /**
     * Static helper that flags an uncommitted edit and always returns true.
     */
    static boolean markPendingEdit(EditorInputHandler handler) {
        handler.hasPendingEdit = true;
        return true;
    }

    /**
     * Looks at the paragraph that getPreviousParagraphIndex reports for the cursor and returns
     * true only when its properties carry a list. A result of -1 (no such paragraph) gives false.
     */
    private boolean isAtNumberedParagraph() {
        boolean isNumbered = false;
        int splitAt = pageControl.getPreviousParagraphIndex(getCursor(), true);
        if (splitAt != -1) {
            TextPosition2 position = new TextPosition2(getCursor(), splitAt, 0);
            XParagraph para = ParagraphLookup.getParagraph(position);
            isNumbered = (para.getProperties() != null ? para.getProperties().getList() : null) != null;
        }

        return isNumbered;
    }

    /**
     * Joins the preceding paragraph and the cursor's paragraph into one, but only when the
     * preceding one sits directly before the cursor's, at lastIndex - 1. The merged paragraph
     * keeps the first paragraph's properties and replaces it, the cursor's paragraph is removed,
     * and the cursor lands at the join. For example, "abc" followed by "de" becomes "abcde" with
     * the cursor at offset 3. It returns false and changes nothing when the two are not adjacent.
     */
    private boolean mergeWithNextParagraph() {
        int splitAt = pageControl.getPreviousParagraphIndex(getCursor(), true);
        int mergeAt = -1;
        if (splitAt != -1 && splitAt == cursorPosition.getLastIndex() - 1)
            mergeAt = splitAt;
        if (mergeAt != -1) {
            TextPosition2 position = new TextPosition2(getCursor(), mergeAt, 0);
            commitPendingEdit();
            pendingFormat = null;
            XParagraph para1 = ParagraphLookup.getParagraph(position);
            XParagraph para2 = ParagraphLookup.getParagraph(getCursor());

            Object data1[] = MVBaseEditor.getParagraphData(para1);
            Object data2[] = MVBaseEditor.getParagraphData(para2);
            Object[] tmp = MVBaseEditor.concat((char[])data1[0], (XCharacterRun[])data1[1], (char[])data2[0], (XCharacterRun[])data2[1]);
            XParagraph merged = MVBaseEditor.buildParagraph((char[])tmp[0], (XCharacterRun[])tmp[1], para1);
            // The join offset is the length of the first paragraph's text, computed before the
            // merge.
            TextPosition2 cursor = new TextPosition2(position, ((char [])data1[0]).length);
            // The undo step is recorded before either paragraph changes, so one undo restores
            // both.
            Quickword.getUndoManager().record(getCursor());
            MVBaseEditor.replaceParagraph(position, merged, position);
            MVBaseEditor.removeParagraph(getCursor(), cursor);
            updateSavedState(true);
            setCursor(cursor);
            pageControl.scrollToCursor();
            pageControl.postInvalidate();
            Logger.getLogger().log("TESTPOINT: Paragraphs at cursor are merged");

            return true;
        } else {
            return false;
        }
    }


    /**
     * Moves the cursor back one character, or, at offset 0, to the end of the preceding paragraph;
     * it changes no text. At offset 0 with no preceding paragraph it does nothing.
     */
    private void deleteBackward() {
        if (getCursor().getCursorPos() > 0) {
            setCursor(new TextPosition2(getCursor(), getCursor().getCursorPos() - 1));
        } else {
            int splitAt = pageControl.getPreviousParagraphIndex(getCursor(), true);
            if (splitAt != -1) {
                TextPosition2 position = new TextPosition2(cursorPosition, splitAt, 0);
                XParagraph para = ParagraphLookup.getParagraph(position);
                setCursor(new TextPosition2(position, para.getLength()));
            }
        }
    }

    /**
     * Removes list numbering from the cursor's paragraph by rebuilding it from its own data with a
     * null list. It returns true only when the paragraph was numbered, so the caller can stop
     * there instead of merging.
     */
    private boolean clearParagraphFormat() {
        // Lays the paragraph out first so that ParagraphLookup returns an up-to-date paragraph.
        pageControl.getDocumentLayout().layoutParagraph(getCursor());
        XParagraph para = ParagraphLookup.getParagraph(getCursor());
        boolean isNumbered = para.getList() != null;
        if (isNumbered) {
            pendingFormat = null;
            Quickword.getUndoManager().record(getCursor());

            composingSpan.resetCounters();
            Object data[] = MVBaseEditor.getParagraphData(para);
            XParagraph newpara = MVBaseEditor.buildParagraphFromData(data, para);
            newpara.setList(null);
            MVBaseEditor.replaceParagraph(getCursor(), newpara, getCursor());
            return true;
        }
        return false;
    }

    /**
     * Leaves selection mode: pauses the blink, swaps in the no-op input handler with a one-space
     * buffer, and hides the soft keyboard.
     */
    private void resetSelection() {
        if (TextPropertyUtils.isFeatureEnabled()) {
            commitPendingEdit();
        }
        inSelectionMode = false;

        cursorBlinkTask.pause();
        pageControl.setInputHandler(NO_OP_WATCHER, new SpannableStringBuilder(" "));
        pageControl.hideSoftInput();
        for (Object watcher : watchers) {
        }
    }

    /**
     * Selection may start only when the feature is on, the document is writable, no selection or
     * scroll or zoom is active, at least one page is laid out, and full-screen mode is off unless
     * a hardware keyboard is present.
     */
    private boolean canStartSelection() {
        boolean canStart = false;
        if (TextPropertyUtils.isFeatureEnabled() && !app.isReadOnly()) {
            if (pageControl.hasHardwareKeyboard()) {
                TextPropertyUtils.checkState();
            }
            canStart = !pageControl.getSelectionController().isActive() && !pageControl.isScrolling()
                && (!app.isFullScreen() || pageControl.hasHardwareKeyboard()) && !pageControl.isZooming()
                && pageControl.getDocumentLayout() != null && pageControl.getDocumentLayout().getPageCount() != 0;
        }
        return canStart;
    }

    /**
     * Shift plus an arrow key extends the selection through the selection controller instead of
     * moving the cursor.
     */
    private void extendSelectionByKey() {
        commitPendingEdit();
        pageControl.getSelectionController().extendSelection();
    }

    /**
     * Shows the cursor at once and restarts the 500 ms blink timer; removing the earlier callback
     * first means repeated calls leave only one timer running. The task is recreated if it is
     * null.
     */
    final void scheduleCursorBlink() {
        if (cursorBlinkTask == null) {
            cursorBlinkTask = new CursorBlinkTask(this, (byte) 0);
        }
        cursorBlinkTask.removeCallbacks(cursorBlinkTask);
        cursorBlinkTask.postDelayed(cursorBlinkTask, 500L);
        cursorVisible = true;
        pageControl.postInvalidate();
    }

    public final float getLineSpacing() {
        XParagraph paragraph = ParagraphLookup.getParagraph(cursorPosition);
        return LayoutUtils.getLineSpacing(paragraph);
    }

    public final int getSavedIndex() {
        return savedUndoIndex;
    }


    /**
     * Builds a one-pixel-wide rectangle from x, top and height. For example, coordinates {10.7,
     * 20.2, 15.5} give Rect(10, 20, 11, 35).
     */
    public final Rect getCursorRect() {
        float coords[] = ParagraphLookup.getCursorCoordinates(getCursor(), pageControl);
        return new Rect((int)coords[0], (int)coords[1], (int)coords[0] + 1, (int)(coords[1] + coords[2]));
    }

    /**
     * Reads the style of the character just before the cursor, the range [pos - 1, pos), so typed
     * text continues the preceding style. At offset 0 the range is [0, 0), and the style comes
     * from the empty range and the paragraph properties.
     */
    public final CharStyle getCurrentFormat() {
        pageControl.getDocumentLayout().layoutParagraph(getCursor());
        XParagraph para = ParagraphLookup.getParagraph(getCursor());
        int index = getCursor().getCursorPos();
        int start = index;
        if (index > 0) {
            start--;
        }
        return TextPropertyUtils.extractStyle(MVBaseEditor.getParagraphData(para), start, index, para.getProperties());
    }

    /**
     * Never returns null: with no cursor set yet, it creates and keeps one at paragraph 0, offset
     * 0.
     */
    public final TextPosition2 getCursor() {
        if (cursorPosition != null)
            return cursorPosition;
        else {
            cursorPosition = new TextPosition2(0, 0);
            return cursorPosition;
        }
    }


    /**
     * Inserts the clipboard's paragraphs at the cursor, using the current character style as the
     * load default. The cursor's paragraph is split at the offset into a head and a tail. One
     * clipboard paragraph is spliced between them; with several, the head takes the first, the
     * middle ones are inserted as copies, and the last is joined to the tail. Empty clipboard
     * data, or data that loads to zero paragraphs, leaves the document unchanged. Load errors are
     * only logged.
     */
    public final void pasteFromClipboard() {
        if (pasteInProgress) {
            return;
        } else {
            pasteInProgress = true;
            ClipboardContent buf = Quickword.getClipboard();
            if (buf.isEmpty()) {
                pasteInProgress = false;
                return;
            }

            // The style is read before the clipboard loads, because the loaded runs take it as
            // their default.
            XCharacterProperties props = getCurrentFormat().toCharacterProperties();

            DeviceUtils.beforePaste(cursorPosition);
            try {
                buf.load(props);
            }
            catch (IOException ioe) {
                Logger.getLogger().log(ioe);
            }
            if (buf.getParagraphCount() == 0) {
                pasteInProgress = false;
                return;
            }
            int position = getCursor().getCursorPos();
            pageControl.getDocumentLayout().beginEdit();
            commitPendingEdit();

            pageControl.getDocumentLayout().layoutParagraph(getCursor());
            XParagraph para1 = ParagraphLookup.getParagraph(getCursor());
            Object data1[] = MVBaseEditor.getParagraphData(para1);

            Object data[] = MVBaseEditor.split(data1, position);
            XParagraph newpara = null;

            XCharacterProperties ltrres = null;
            // Inside a table cell, the cell's character properties become a further default for
            // the pasted text.
            if (getCursor().isNested()) {
                CellNode cell = (CellNode)ParagraphLookup.getStructurePath(getCursor(), pageControl.getDocument().getTableSource(), pageControl.getDocumentLayout())[1];
                ltrres = cell.getCharacterProperties();
            }
            pendingFormat = null;

            // Example: "Hello world" with the cursor at 5 and a clipboard of "XY" gives a head of
            // "Hello", a tail of " world" and d1 = "HelloXY", so the result is "HelloXY world"
            // with the cursor at 7, just after the paste.
            if (buf.getParagraphCount() == 1) {
                XParagraph frag = buf.getParagraph(0);
                MVBaseEditor.applyDefaults(frag, app.getDocumentHandler(), ltrres);
                Object fragdata[] = MVBaseEditor.getParagraphData(frag);

                Object d1[] = MVBaseEditor.concat((char[])data[0], (XCharacterRun[])data[1], (char[])fragdata[0], (XCharacterRun[])fragdata[1]);
                Object d2[] = MVBaseEditor.concat((char[])d1[0], (XCharacterRun[])d1[1], (char[])data[2], (XCharacterRun[])data[3]);
                newpara = MVBaseEditor.buildParagraphFromData(d2, para1);
                // Clearing layoutOptions makes the rebuilt paragraph lay out again instead of
                // reusing layout data copied from para1.
                newpara.getProperties().layoutOptions = null;
                TextPosition2 to = new TextPosition2(getCursor(), ((char[])d1[0]).length);

                MVBaseEditor.replaceParagraph(getCursor(), newpara, to);
                setCursor(to);
                pageControl.refreshParagraph();
            }
            else {

                XParagraph frag = buf.getParagraph(0);
                MVBaseEditor.applyDefaults(frag, app.getDocumentHandler(), ltrres);
                Object fragdata[] = MVBaseEditor.getParagraphData(frag);

                Object d1[] = MVBaseEditor.concat((char[])data[0], (XCharacterRun[])data[1], (char[])fragdata[0], (XCharacterRun[])fragdata[1]);
                newpara = MVBaseEditor.buildParagraphFromData(d1, para1);
                newpara.getProperties().layoutOptions = null;
                MVBaseEditor.resetParagraph(newpara);
                // The head plus the first fragment goes in at the cursor's paragraph index. Middle
                // fragment i goes in at lastIndex + i, so they follow in clipboard order.
                MVBaseEditor.insertParagraph(getCursor(), newpara);
                for (int i = 1; i < buf.getParagraphCount() - 1; i++) {
                    XParagraph paragraph = MVBaseEditor.copyParagraph(buf.getParagraph(i));
                    paragraph.getProperties().layoutOptions = null;
                    MVBaseEditor.resetParagraph(paragraph);
                    // When the clipboard asks for numbering to be dropped, list paragraphs lose
                    // their list and are set to list level 1.
                    if (paragraph.getList() != null && buf.dropNumbering) {
                        paragraph.setList(null);
                        LayoutUtils.setListLevel(paragraph, 1);
                    }
                    MVBaseEditor.insertParagraph(new TextPosition2(getCursor(), getCursor().getLastIndex() + i, 0), paragraph);
                }
                frag = buf.getParagraph(buf.getParagraphCount() - 1);
                fragdata = MVBaseEditor.getParagraphData(frag);
                XParagraph tailpara = MVBaseEditor.buildParagraphFromData(new Object[]{(char[])data[2], (XCharacterRun[])data[3]}, para1);
                MVBaseEditor.applyDefaults(tailpara, app.getDocumentHandler(), ltrres);
                Object taildata[] = MVBaseEditor.getParagraphData(tailpara);

                Object d2[] = MVBaseEditor.concat((char[])fragdata[0], (XCharacterRun[])fragdata[1], (char[])taildata[0], (XCharacterRun[])taildata[1]);
                XParagraph lastpara = MVBaseEditor.buildParagraphFromData(d2, frag);
                lastpara.getProperties().layoutOptions = null;
                // The last paragraph is built on the fragment's properties and then takes para1's
                // paragraph properties, so the tail keeps the look of the paragraph it came from.
                MVBaseEditor.copyParagraphProperties(para1, lastpara);
                if (lastpara.getList() != null && buf.dropNumbering) {
                    lastpara.setList(null);
                    LayoutUtils.setListLevel(lastpara, 1);
                }
                MVBaseEditor.insertParagraph(new TextPosition2(getCursor(), getCursor().getLastIndex() + buf.getParagraphCount() - 1, 0), lastpara);
                // Example: with three clipboard paragraphs and the cursor in paragraph 5, the new
                // paragraphs sit at 5, 6 and 7; the original paragraph is expected at 8 and is
                // removed; the cursor lands in paragraph 7 right after the last fragment's text.
                TextPosition2 from = new TextPosition2(getCursor(), getCursor().getLastIndex() + buf.getParagraphCount() - 1, ((char[])fragdata[0]).length);

                TextPosition2 to = new TextPosition2(getCursor(), getCursor().getLastIndex() + buf.getParagraphCount(), 0);

                MVBaseEditor.removeParagraph(to, from);
                setCursor(from);
                pageControl.scrollToCursor();
            }
            // The flag is cleared only on a normal finish; the early returns above clear it
            // themselves.
            pasteInProgress = false;
            updateSavedState(true);
            pageControl.getDocumentLayout().endEdit();
            Logger.getLogger().log("TESTPOINT: paste is completed");
        }
    }


    /**
     * Replaces the cursor's paragraph with a copy that has the new spacing; no undo step is
     * recorded here.
     */
    public final void setLineSpacing(float lineSpacing) {
        XParagraph newpara = MVBaseEditor.copyParagraph(ParagraphLookup.getParagraph(cursorPosition));
        LayoutUtils.setLineSpacing(newpara, lineSpacing);
        MVBaseEditor.replaceParagraph(cursorPosition, newpara, cursorPosition);
    }

    public final void setAlignment(int alignment) {
        MVBaseEditor.setAlignment(alignment, cursorPosition);
    }

    /**
     * Draws nothing outside selection mode. While composing it underlines the composing range at
     * the bottom of each line it covers, then draws the cursor as a filled rectangle when blinking
     * allows it and it lies within the view's height.
     */
    public final void drawCursor(Canvas canvas) {
        Rect cursorBounds;
        int color;
        if (!inSelectionMode)
            return;
        if (composing) {
            TextLayout layout = pageControl.getDocumentLayout().layoutParagraph(cursorPosition);
            int lineOne = layout.getLineForOffset(selectionStart.getCursorPos());
            int lineTwo = layout.getLineForOffset(selectionEnd.getCursorPos());
            pageControl.getCursorPainter().applyTo(cursorPaint, 0);
            // When the range is on one line, a single underline runs from the start's x to the
            // end's x at the start's baseline, which is top plus height.
            if (lineOne == lineTwo) {
                float leftBottom[] = ParagraphLookup.getCoordinates(selectionStart, pageControl, false, true);
                float rightBottom[] = ParagraphLookup.getCoordinates(selectionEnd, pageControl, false, true);
                float y = leftBottom[1] + leftBottom[2];

                canvas.drawLine(leftBottom[0], y, rightBottom[0], y, cursorPaint);
            } else {
                for (int i = lineOne; i <= lineTwo; i++) {
                    TextPosition2 from2 = (i == lineOne) ? selectionStart : new TextPosition2(cursorPosition, layout.getLineStart(i));
                    TextPosition2 to = i == lineTwo ? selectionEnd : new TextPosition2(cursorPosition, layout.getLineEnd(i));

                    float leftBottom[] = ParagraphLookup.getCoordinates(from2, pageControl, false, true);
                    float rightBottom[] = ParagraphLookup.getCoordinates(to, pageControl, true, true);
                    float y = leftBottom[1] + leftBottom[2];

                    canvas.drawLine(leftBottom[0], y, rightBottom[0], y, cursorPaint);
                }

            }
        }
        if (!cursorVisible || pageControl.getVisibility() != View.VISIBLE) {
            return;
        }

        cursorBounds = getCursorRect();
        // Skips the cursor when it lies fully above or below the visible area.
        if (cursorBounds.top >= pageControl.getHeight() || cursorBounds.bottom <= 0) {
            return;
        }

        color = 0;
        // Inside a table cell, the cell's background color (0 when it has none) goes to the cursor
        // painter.
        if (cursorPosition.isNested()) {
            CellNode cell = (CellNode)ParagraphLookup.getStructurePath(cursorPosition, pageControl.getDocument().getTableSource(), pageControl.getDocumentLayout())[1];
            color = cell.background == null ? 0 : cell.background.getColor();
        }

        pageControl.getCursorPainter().applyTo(cursorPaint, color);
        canvas.drawRect(cursorBounds, cursorPaint);
        return;
    }

    @Override
    public final void onFormatChanged(CharStyle sourcestl, CharStyle targetstl) {
        int end = getCursor().getCursorPos();
        pageControl.getDocumentLayout().layoutParagraph(getCursor());
        XParagraph para = ParagraphLookup.getParagraph(getCursor());
        XParagraph newpara;
        // The paragraph mark's properties are created on demand, so that an empty paragraph can
        // still store the style difference.
        if (para.getLength() == 0 && !sourcestl.equals(targetstl)) {
            Quickword.getUndoManager().record(cursorPosition);
            composingSpan.resetCounters();

            Object data[] = TextPropertyUtils.applyStyleToRange(MVBaseEditor.getParagraphData(para), 0, 1, sourcestl, targetstl);
            para = MVBaseEditor.buildParagraphFromData(data, para);
            XParagraphProperties pProps = para.getProperties();
            if (pProps != null) {
                if (pProps.getMarkProperties() == null) {
                    pProps.setMarkProperties(new XCharacterProperties());
                }
                TextPropertyUtils.applyStyleDifference(pProps.getMarkProperties(), sourcestl, targetstl);
            }
            para.getProperties().layoutOptions = null;
            hasPendingEdit = true;
            MVBaseEditor.replaceParagraph(getCursor(), para, getCursor());
            pendingFormat = sourcestl;
            pendingFormat.setHighlight(0);
            scheduleCursorBlink();
            commitPendingEdit();
            pageControl.scrollToCursor();
            pageControl.postInvalidate();
        }
        int start = end;
        String pt = para.getText();
        // Widen the range to the word around the cursor
        if (end > 0 && end < pt.length() - 1) {
            int pos = end;
            // The backward scan can run down to -1 when no whitespace precedes the cursor; the
            // increment below then starts the word at 0.
            for (; pos >= 0; pos--) {
                if (pos < pt.length() && (pt.charAt(pos) == ' ' || pt.charAt(pos) == '\t' || pt.charAt(pos) == '\n')) break;
            }

            int pos2 = end;
            for (; pos2 < pt.length(); pos2++) {
                if (pt.charAt(pos2) == ' ' || pt.charAt(pos2) == '\t' || pt.charAt(pos2) == '\n') break;
            }

            if (pos != end && pos2 != end) {
                pos++;
            } else if (end == 0 && pos2 > end) {
                pos = end;
            } else if (end == pt.length() && pos < end) {
                pos++;
                pos2 = end;
            } else {
                pos2 = end;
                pos = end;
            }
            if (pos != end && pos2 != end) {
                start = pos;
                end = pos2;
            }
        }
        // An empty range (cursor between words or at an edge) edits no text. Only an alignment
        // change still rewrites the paragraph's alignment; otherwise the style is kept as pending
        // for the next typed text.
        if (start < end) {
            Quickword.getUndoManager().record(cursorPosition);
            composingSpan.resetCounters();
            // The source takes the target's highlight before the difference is applied.
            sourcestl.setHighlight(targetstl.getHighlight());
            Object data[] = TextPropertyUtils.applyStyleToRange(MVBaseEditor.getParagraphData(para), start, end, sourcestl, targetstl);
            newpara = MVBaseEditor.buildParagraphFromData(data, para);
            // A non-empty source alignment that differs from the target's also sets the
            // paragraph's alignment to it.
            if (!"".equals(sourcestl.getAlignment()) && !sourcestl.getAlignment().equals(targetstl.getAlignment())) {
                int alignment = TextPropertyUtils.alignmentIndex(sourcestl.getAlignment());
                newpara.getProperties().setAlignment(TextPropertyUtils.alignmentToString(alignment));
            }
            newpara.getProperties().layoutOptions = null;
            hasPendingEdit = true;
            MVBaseEditor.replaceParagraph(getCursor(), newpara, getCursor());
            scheduleCursorBlink();
            commitPendingEdit();
            pageControl.scrollToCursor();
            pageControl.postInvalidate();
        } else
            if (!"".equals(sourcestl.getAlignment()) && !targetstl.getAlignment().equals(sourcestl.getAlignment())) {
                Quickword.getUndoManager().record(cursorPosition);
                composingSpan.resetCounters();
                Object data[] = MVBaseEditor.getParagraphData(para);
                newpara = MVBaseEditor.buildParagraphFromData(data, para);
                int alignment = TextPropertyUtils.alignmentIndex(sourcestl.getAlignment());
                newpara.getProperties().setAlignment(TextPropertyUtils.alignmentToString(alignment));
                newpara.getProperties().layoutOptions = null;
                hasPendingEdit = true;
                MVBaseEditor.replaceParagraph(getCursor(), newpara, getCursor());
                pendingFormat = sourcestl;
                pendingFormat.setHighlight(0);
                scheduleCursorBlink();
                commitPendingEdit();
                pageControl.scrollToCursor();
                pageControl.postInvalidate();
            } else {
                // The style is kept for the next typed text without its highlight.
                pendingFormat = sourcestl;
                pendingFormat.setHighlight(0);
            }
        scheduleCursorBlink();
        return;
    }


    public final void addListener(DocumentChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Only acts while the feature check passes. It moves the cursor, ends composing and clears the
     * pending style, then loads the input connection with the whole paragraph text and the cursor
     * offset. The input is restarted so the input method sees the new paragraph, and listeners are
     * notified.
     */
    public final void setCursor(TextPosition2 position1) {
        if (TextPropertyUtils.isFeatureEnabled()) {
            cursorPosition = position1;
            pendingFormat = null;
            XParagraph para = ParagraphLookup.getParagraph(cursorPosition);
            composing = false;
            pageControl.setInputHandler(composingSpan, new SpannableStringBuilder(new String((char[])para.getContent()[0])));
            pageControl.getInputConnection().setCursorPosition(position1.getCursorPos());
            composingSpan.resetCounters();
            pageControl.restartInput();
            scheduleCursorBlink();
            notifyCursorMoved(cursorPosition);
        }
    }

    /**
     * Only a false flag records the current undo index as saved, commits the undo manager, marks
     * the document modified and clears the pending-edit flag; a true flag leaves all of these
     * unchanged.
     */
    public final void updateSavedState(boolean flag) {
        if (!flag) {
            savedUndoIndex = Quickword.getUndoManager().getIndex();
            Quickword.getUndoManager().commit();
            modified = true;
            hasPendingEdit = false;
        }
    }

    /**
     * Indents or outdents the cursor's paragraph, or restores its default indent, within the width
     * available to it: a table cell's width, or else the section's text width and left margin. The
     * layout is wrapped in beginEdit/endEdit so that the change is laid out once.
     */
    public final void applyParagraphWidth(boolean isLeftIndent, boolean setDefault) {
        Quickword.getInstance().getPageControl().getDocumentLayout().beginEdit();

        TableSource tableSource = pageControl.getDocument().getTableSource();
        CellNode cell = null;
        if (cursorPosition.isNested()) {
            cell = (CellNode)ParagraphLookup.getStructurePath(cursorPosition, tableSource, pageControl.getDocumentLayout())[1];
        }

        int parentAvailableWidth, defaultLeftMargin;
        if (cursorPosition.isNested()) {
            float absUnscaledCellWidth = cell.getWidth();
            float scale = Quickword.getInstance().getScale();
            // Cell width is divided by the current scale and multiplied by 20; for example, a cell
            // width of 150 at scale 1.5 gives 2000.
            parentAvailableWidth = (int)((absUnscaledCellWidth / scale) * 20);
            defaultLeftMargin = (int)(cell.getLeftMargin(1.0F) * 20);
        } else {
            XSectionProperties dimensions = pageControl.getDocumentLayout().getSectionProperties(cursorPosition);
            defaultLeftMargin = dimensions.getLeftMargin();
            parentAvailableWidth = dimensions.getTextWidth();
        }

        XParagraph paragraphOld = ParagraphLookup.getParagraph(cursorPosition);
        XParagraph paragraphNew = MVBaseEditor.copyParagraph(ParagraphLookup.getParagraph(cursorPosition));
        // List paragraphs without their own indent are handled separately, and setDefault does
        // nothing for them.
        if (paragraphOld.getList() != null && !LayoutUtils.hasOwnIndent(paragraphOld)) {
            if(!setDefault){
                ListInfo listInfo = Quickword.getInstance().getDocumentWriter().getListTable().getList(paragraphOld.getList().getNumberingId());
                if ((pageControl.hasHardwareKeyboard() || cursorPosition.isNested())
                    && paragraphOld.getList().getLevel() == 0 && listInfo.paragraphs.get(0) == paragraphOld) {
                    LayoutUtils.setListIndent(paragraphNew, isLeftIndent,  defaultLeftMargin, parentAvailableWidth);
                } else if (LayoutUtils.shiftIndent(paragraphNew, isLeftIndent)) {
                    Quickword.getUndoManager().record(cursorPosition);
                    MVBaseEditor.replaceParagraph(cursorPosition, paragraphNew, cursorPosition);
                }
            }
        }else
            if (LayoutUtils.adjustIndent(paragraphNew, isLeftIndent, setDefault, pageControl, (cell==null)?null:cell.cellStyle, defaultLeftMargin,parentAvailableWidth))  {
                Quickword.getUndoManager().record(cursorPosition);
                MVBaseEditor.replaceParagraph(cursorPosition, paragraphNew, cursorPosition);
            }
        Quickword.getInstance().getPageControl().getDocumentLayout().endEdit();
    }

    /**
     * Builds one of two long-press menus. With the feature off, format 2 gets only speech
     * start/stop and encoding change. With the feature on and selection mode active, the menu is
     * built from what applies: gallery and camera inserts (not for format 2), selecting, input
     * method, paste when the clipboard has content, speech, encoding (format 2 only), undo and
     * redo. It returns false when no menu is shown.
     */
    public final boolean showContextMenu() {
        if (!TextPropertyUtils.isFeatureEnabled() && Quickword.getInstance().getFormat() == 2) {
            ArrayList actionsList = new ArrayList();
            if (SpeechController.isSpeaking()) {
                ClearActionAlt dlgAction = new ClearActionAlt(this, localize("menu_dlg_tts_stop"));
                actionsList.add(dlgAction);
            } else {
                ActionDelegateTwo dlgAction = new ActionDelegateTwo(this, localize("menu_dlg_tts_start"));
                actionsList.add(dlgAction);
            }
            ActionDelegateThree dlgAction = new ActionDelegateThree(this, localize("change_encoding"));
            actionsList.add(dlgAction);
            ContextMenuItem items[] = (ContextMenuItem[])actionsList.toArray(new ContextMenuItem[actionsList.size()]);
            String names[] = ContextMenuItem.getTitles(items);
            ChoiceDialogListenerAlt clickListener = new ChoiceDialogListenerAlt(this, items);
            new AlertDialog.Builder(Quickword.getInstance()).setItems(names, clickListener).create().show();
            return true;
        } else
            if (TextPropertyUtils.isFeatureEnabled() && (pageControl.hasHardwareKeyboard() ? TextPropertyUtils.isFeatureEnabled() : true) && inSelectionMode) {
                ArrayList itemsList = new ArrayList();
                if (Quickword.getInstance().getFormat() != 2) {
                    GalleryAction dlgAction = new GalleryAction(localize("insert_from_gallery"));
                    itemsList.add(dlgAction);
                    // The camera item appears when the device reports a back or a front camera.
                    if (DeviceUtils.hasSystemFeature(Quickword.getInstance(), "android.hardware.camera") || DeviceUtils.hasSystemFeature(Quickword.getInstance(), "android.hardware.camera.front")) {
                        CameraAction dlgAction1 = new CameraAction(localize("insert_from_camera"));
                        itemsList.add(dlgAction1);
                    }
                }
                if (pageControl.getSelectionController().canSelectAt(cursorPosition)) {
                    ActionDelegateFour dlgAction = new ActionDelegateFour(this, localize("SelectingText"));
                    itemsList.add(dlgAction);
                }
                InputMethodPickerAction dlgAction1 = new InputMethodPickerAction(this, localize("InputMethod"));
                itemsList.add(dlgAction1);
                if (Quickword.getClipboard().hasContent()) {
                    PasteItem dlgAction2 = new PasteItem(this, localize("menu_dlg_paste"));
                    itemsList.add(dlgAction2);
                }
                if (SpeechController.isSpeaking()) {
                    ClearAction dlgAction2 = new ClearAction(this, localize("menu_dlg_tts_stop"));
                    itemsList.add(dlgAction2);
                } else {
                    ActionDelegate dlgAction2 = new ActionDelegate(this, localize("menu_dlg_tts_start"));
                    itemsList.add(dlgAction2);
                }
                if (Quickword.getInstance().getFormat() == 2) {
                    ActionDelegateAlt dlgAction2 = new ActionDelegateAlt(this, localize("change_encoding"));
                    itemsList.add(dlgAction2);
                }
                // A pending edit makes undo available even when the undo manager has nothing to
                // undo, and it hides redo.
                boolean undoPressed = Quickword.getUndoManager().canUndo() || hasPendingEdit;
                if (undoPressed) {
                    SaveAction dlgAction2 = new SaveAction(this, localize("undo"));
                    itemsList.add(dlgAction2);
                }
                boolean redoPressed = Quickword.getUndoManager().canRedo() && !hasPendingEdit;
                if (redoPressed) {
                    ExportAction dlgAction2 = new ExportAction(this, localize("redo"));
                    itemsList.add(dlgAction2);
                }
                ContextMenuItem items[] = (ContextMenuItem[])itemsList.toArray(new ContextMenuItem[itemsList.size()]);
                String names[] = ContextMenuItem.getTitles(items);
                ChoiceDialogListener clickListener = new ChoiceDialogListener(this, items);
                new AlertDialog.Builder(Quickword.getInstance()).setItems(names, clickListener).create().show();
                // The logged list keeps a comma after each title, for example "[Paste,Undo,]".
                String strActions = "[";
                Iterator iterator = itemsList.iterator();
                while (iterator.hasNext()) {
                    ContextMenuItem item = (ContextMenuItem)iterator.next();
                    String shortResourceName = item.title + ",";
                    strActions = strActions + shortResourceName;
                }
                strActions = strActions + "]";
                Logger.getLogger().log("TESTPOINT: Long-press menu appears" + strActions);
                return true;
            }
        return false;
    }

    /**
     * Handles keys only in selection mode and stops any scroll or pending tap first. A false
     * return leaves the key to default handling, which includes every DEL or FORWARD_DEL that is
     * not at a paragraph edge.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        XParagraph para;
        if (!inSelectionMode) {
            return false;
        }

        pageControl.stopScroll();
        pageControl.cancelPendingTap();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pendingFormat = null;
                // The four arrow keys share this pattern: drop the pending style, then extend the
                // selection with Shift or move the cursor without it.
                if (event.isShiftPressed())
                    extendSelectionByKey();
                else
                    moveCursorHorizontal(true);
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                pendingFormat = null;
                if (event.isShiftPressed())
                    extendSelectionByKey();
                else
                    moveCursorHorizontal(false);
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                pendingFormat = null;
                if (event.isShiftPressed())
                    extendSelectionByKey();
                else
                    moveCursorVertical(true);
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                pendingFormat = null;
                if (event.isShiftPressed())
                    extendSelectionByKey();
                else
                    moveCursorVertical(false);
                return true;

            case KeyEvent.KEYCODE_ENTER:
                // Enter with the shift bit of the meta state set is not handled here; plain Enter
                // splits the paragraph and carries the pending or current style into the new one.
                if ((event.getMetaState() & 1) != 0) {
                    return false;
                }
                else {
                    splitParagraph(getPendingOrCurrentFormat());
                    return true;
                }

            case KeyEvent.KEYCODE_MOVE_END:
                commitPendingEdit();
                TextPosition2 newCursor = ParagraphLookup.lineEnd(getCursor(), pageControl);
                setCursor(newCursor);
                pageControl.scrollToCursor();
                Logger.getLogger().log("TESTPOINT cursor is moved to " + "[" + getCursorRect().left + ":" + getCursorRect().top + ":" + getCursorRect().bottom +
                    "] in paragraph (" + newCursor.getStartIndex(0) + ")");
                return true;

            case KeyEvent.KEYCODE_FORWARD_DEL:
                // Forward delete acts here only at the very end of a paragraph. It moves the
                // cursor to the next position and then follows the same path as backspace at
                // offset 0.
                para = ParagraphLookup.getParagraph(getCursor());
                if (getCursor().getCursorPos() != para.getLength()) {
                    return false;
                }
                TextPosition2 newCursor1 = ParagraphLookup.nextPosition(getCursor(), pageControl);
                if (getCursor().equals(newCursor1)) {
                    return false;
                }
                setCursor(newCursor1);
                if (isAtNumberedParagraph()) {
                    deleteBackward();
                    return false;
                }
                if (clearParagraphFormat()) {
                    return true;
                }
                mergeWithNextParagraph();
                return true;

            case KeyEvent.KEYCODE_DEL:
                int position = getCursor().getCursorPos();
                if (position == 0) {
                    // Backspace at the start of a paragraph: after a numbered paragraph the cursor
                    // only steps back and the key is passed on; a numbered paragraph of its own
                    // loses its numbering; otherwise it is merged with the one before it.
                    if (isAtNumberedParagraph()) {
                        deleteBackward();
                        return false;
                    }
                    if (clearParagraphFormat()) {
                        return true;
                    }
                    mergeWithNextParagraph();
                    return true;
                }
                else {
                    return false;
                }


        }
        return false;
    }

    /**
     * With the feature on and selection mode active, a touch on a text position is consumed. A tap
     * on the cursor's own position ends composing; a tap elsewhere commits any pending edit and
     * moves the cursor there.
     */
    public final boolean onTouch(MotionEvent motionevent) {
        boolean ignoreTouch;
        if (pageControl.hasHardwareKeyboard()) {
            // With a hardware keyboard, checkState runs before every touch is examined.
            TextPropertyUtils.checkState();
        }
        if (TextPropertyUtils.isFeatureEnabled()) {
            if (!app.isInputActive()) {
                TextPropertyUtils.updateState();
            }
            ignoreTouch = !inSelectionMode;
        }
        else {
            ignoreTouch = true;
        }
        if (!ignoreTouch) {
            float x = motionevent.getX();
            float y = motionevent.getY();
            TextPosition2 to = ParagraphLookup.positionAt(x, y, pageControl);
            if (to != null) {
                if (to.equals(getCursor())) {
                    commitComposing();
                }

                else {
                    pendingFormat = null;
                    commitPendingEdit();
                    setCursor(to);
                    pageControl.postInvalidate();
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Splits the cursor's paragraph at the cursor into two, both copying the original's
     * properties. For example, "Hello world" at offset 5 becomes "Hello" and " world", with the
     * cursor at the start of the second. It always returns true.
     */
    public final boolean splitParagraph(CharStyle charStyle) {

        commitPendingEdit();
        XParagraph para = ParagraphLookup.getParagraph(getCursor());
        Object data1[] = MVBaseEditor.getParagraphData(para);
        Object data[] = MVBaseEditor.split(data1, getCursor().getCursorPos());
        char paragraphStart[] = (char[])data[0];
        XCharacterRun paragraphStarRun[] = (XCharacterRun[])data[1];
        char paragraphNext[] = (char[])data[2];
        XCharacterRun paragraphNextRun[] = (XCharacterRun[])data[3];

        XParagraph newparaStart = MVBaseEditor.buildParagraph(paragraphStart, paragraphStarRun, para);
        // An empty first half takes the given style as its paragraph-mark style, so that the style
        // survives an empty paragraph.
        if (paragraphStart.length == 0 && charStyle != null) {
            XCharacterProperties prop = charStyle.toCharacterProperties();
            newparaStart.getProperties().setMarkProperties(prop);
        }
        MVBaseEditor.resetParagraph(newparaStart);
        XParagraph newparaNext = MVBaseEditor.buildParagraph(paragraphNext, paragraphNextRun, para);
        // An empty second half keeps a copy of the original paragraph's mark style.
        if (paragraphNext.length == 0 && charStyle != null) {
            XCharacterProperties prop = para.getProperties().getMarkProperties();
            if (prop != null) {
                newparaNext.getProperties().setMarkProperties(prop.copy());
            }
        }

        Quickword.getUndoManager().record(getCursor());
        MVBaseEditor.replaceParagraph(getCursor(), newparaStart, getCursor());
        TextPosition2 newposition = new TextPosition2(getCursor(), getCursor().getLastIndex() + 1, 0);
        // At offset 0 on a line other than the first, when the remaining text is empty or only
        // whitespace, no paragraph is inserted: the cursor stays put and the alignment is set to
        // 0.
        if (getCursor().getCursorPos() == 0 && getCursorLineIndex() != 0) {
            String nextPara = String.valueOf(paragraphNext);
            if (nextPara.trim().length() == 0) {
                newposition = getCursor();
                setAlignment(0);
            }
            else {
                MVBaseEditor.insertParagraph(newposition, newparaNext);
            }
        }
        else {
            MVBaseEditor.insertParagraph(newposition, newparaNext);
        }

        updateSavedState(true);

        // setCursor clears the pending style, so the style is set again after it.
        setCursor(newposition);
        pendingFormat = charStyle;
        pageControl.scrollToCursor();
        pageControl.postInvalidate();
        Logger.getLogger().log("TESTPOINT: Paragraph is split in two");

        return true;
    }

    public final int getCursorOffset() {
        return getCursor().getCursorPos();
    }

    /**
     * Returns the style that the next typed text will get.
     */
    public final CharStyle getPendingOrCurrentFormat() {
        return pendingFormat != null ? pendingFormat : getCurrentFormat();
    }


    /**
     * Enters selection mode when canStartSelection allows it, otherwise leaves it. The input
     * connection is loaded with the paragraph text only on entry, so repeated calls keep the input
     * method's state.
     */
    public final void startSelection() {
        if (!canStartSelection()) {
            resetSelection();
        }
        else {
            if (!inSelectionMode) {
                char characters[] = (char[])ParagraphLookup.getParagraph(getCursor()).getContent()[0];
                pageControl.setInputHandler(composingSpan,  new SpannableStringBuilder(new String(characters)));
                pageControl.getInputConnection().setCursorPosition(getCursor().getCursorPos());
            }
            inSelectionMode = true;
            cursorBlinkTask.resume();
            scheduleCursorBlink();

            for (Object watcher : watchers) {
            }

        }
    }

    /**
     * Replaces the list with a copy instead of removing in place, so an iterator already walking
     * the old list is not disturbed.
     */
    public final void removeListener(DocumentChangeListener listener) {
        List newList = new LinkedList(listeners);
        newList.remove(listener);
        listeners = newList;
    }

    /**
     * Moves the cursor and notifies listeners without touching the input connection, composing
     * state or pending style.
     */
    public final void setCursorSilently(TextPosition2 position) {
        cursorPosition = position;
        notifyCursorMoved(cursorPosition);
    }

    public final boolean canSelect() {
        return canStartSelection();
    }

    public final int getCursorLineIndex() {
        XParagraph para = ParagraphLookup.getParagraph(cursorPosition);
        return LayoutUtils.getLineIndex(para);
    }

    public final void clearSelection() {
        commitPendingEdit();
        pageControl.getSelectionController().clearSelection();
    }

    /**
     * True when the undo manager has moved since the last recorded save, or when an edit has not
     * yet been committed.
     */
    public final boolean hasUnsavedChanges() {
        return savedUndoIndex != Quickword.getUndoManager().getIndex() || hasPendingEdit;
    }

    public final int getLineLength() {
        return LayoutUtils.getLineLength(ParagraphLookup.getParagraph(cursorPosition));
    }

    /**
     * Clears the pending-edit flag, which ends the current edit as far as the context menu and
     * hasUnsavedChanges are concerned.
     */
    public final void commitPendingEdit() {
        if (hasPendingEdit) {
            updateSavedState(true);
            hasPendingEdit = false;
        }
    }

    public final boolean isModified() {
        return modified;
    }

    public final void clearModified() {
        modified = false;
    }

    public final boolean isAtLineEnd() {
        XParagraph para = ParagraphLookup.getParagraph(cursorPosition);
        return LayoutUtils.isAtLineEnd(para);
    }

    /**
     * Ends composing. When the input connection still holds a composing span and its text differs
     * from the paragraph's, the paragraph text is pushed back into it with the cursor offset. The
     * page is redrawn only when composing was on, to remove the underline.
     */
    public final void commitComposing() {
        boolean isComposing = composing;
        composing = false;
        if (BaseInputConnection.getComposingSpanStart(pageControl.getInputConnection().text) >= 0) {
            XParagraph para = ParagraphLookup.getParagraph(cursorPosition);
            String composing = new String((char[])para.getContent()[0]);
            boolean fit = composing.equals(pageControl.getInputConnection().text.toString());
            if (!fit) {
                pageControl.updateInputText(composingSpan, new SpannableStringBuilder(composing), cursorPosition.getCursorPos());
            }
        }
        // Here composing is the field again, now false, so the check is true only when composing
        // was on.
        if (isComposing != composing) {
            pageControl.postInvalidate();
        }
    }

    /**
     * Records the cursor's state in the undo manager, the same step taken before each edit in this
     * class.
     */
    public final void undoCheckpoint() {
        Quickword.getUndoManager().record(cursorPosition);
    }

}
