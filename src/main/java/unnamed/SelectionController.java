package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.qo.android.quickcommon.ui.ButtonsFloatingToolbar;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XListLevel;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XListProperties;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTableCell;

public class SelectionController implements TextInputListener2 {
    private static final Logger log = Logger.getLogger(SelectionController.class);
    private float dragOffsetX;
    private float dragOffsetY;
    TextPosition2 selectionStart;
    TextPosition2 selectionEnd;
    private boolean activeIsEnd = true;
    boolean selectionActive = false;
    private boolean imageMode = false;
    Paint paint = new Paint();
    private boolean dragging = false;
    private Set listeners = new HashSet();
    private final ComposingListener selectionListener = new SelectionReplaceInputListener(this);
    private SelectionHandle handleAnimator = new SelectionHandle(this, (byte) 0);
    private AutoScrollTask edgeScroller = new AutoScrollTask(this, (byte) 0);
    private static int edgeScrollPercent = 20;
    final ScrollListener pageChangeListener = new ScrollListener3(this);
    private final ScrollListener toolbarCallback = new SelectionBoundsProvider(this);
    PageControl pageControl;
    Bitmap dragHandleBitmap;
    final int handleHalfWidth;
    private final int handleWidth;
    final int handleHeight;

    public SelectionController(PageControl pageControl) {
        this.pageControl = pageControl;
        if (TextPropertyUtils.isFeatureEnabled()) {
            this.dragHandleBitmap = BitmapFactory.decodeResource(pageControl.getContext().getResources(), ResourceHelper.getDrawableId("drag_point_small_qw"));
            this.handleHalfWidth = this.dragHandleBitmap.getWidth() / 2;
            this.handleWidth = this.handleHalfWidth * 2;
            this.handleHeight = this.dragHandleBitmap.getWidth();
        } else {
            this.handleHalfWidth = 1;
            this.handleWidth = 1;
            this.handleHeight = 1;
        }
        this.paint.setAntiAlias(true);
    }

    private void drawSelectionRange(TextLayout textLayout, int blockIndex, float left, float top, Canvas canvas, Paint paint, int firstLine, int lastLine) {
        if (!this.imageMode) {
            int selectionLastLine = textLayout.getLineCount() - 1;
            int selectionFirstLine = 0;
            if (this.selectionStart.getLastIndex() == blockIndex) {
                selectionFirstLine = textLayout.getLineForOffset(this.selectionStart.getCursorPos());
            }
            if (this.selectionEnd.getLastIndex() == blockIndex) {
                selectionLastLine = textLayout.getLineForOffset(this.selectionEnd.getCursorPos());
            }
            float lineTop = textLayout.getLineTop(firstLine);
            for (int line = selectionFirstLine; line <= selectionLastLine; line++) {
                if (line >= firstLine && line < lastLine) {
                    RectF rectF = new RectF();
                    textLayout.getLineBounds(line, rectF);
                    rectF.left = textLayout.getHorizontalPosition(line == selectionFirstLine && blockIndex == this.selectionStart.getLastIndex() ? this.selectionStart.getCursorPos() : textLayout.getLineStart(line));
                    if (line == selectionLastLine) {
                        if (blockIndex == this.selectionEnd.getLastIndex()) {
                            rectF.right = textLayout.getHorizontalPosition(this.selectionEnd.getCursorPos());
                        } else {
                            rectF.right = textLayout.getHorizontalPosition(textLayout.getLineEnd(line)) + 5.0f;
                        }
                    }
                    LayoutUtils.drawRect(rectF.left + left, (rectF.top + top) - lineTop, rectF.width(), rectF.height(), canvas, paint, -2005029166);
                }
            }
        }
    }

    private void showSelection(boolean image) {
        this.selectionActive = true;
        this.pageControl.getCursorController().refresh();
        if (!image) {
            this.imageMode = false;
            this.pageControl.hideCursor();
        } else {
            this.imageMode = true;
        }
        this.pageControl.setInputHandler(this.selectionListener, new SpannableStringBuilder(""));
        this.pageControl.getToolbar().setScrollListener(this.toolbarCallback);
        this.pageControl.scrollToSelection();
        updateToolbar();
        this.pageControl.updateSelectionUi();
        for (SelectionHandleListener selectionHandleListener : (Set<SelectionHandleListener>) this.listeners) {
            selectionHandleListener.onDragStart();
        }
    }

    private void scrollOnDrag(boolean scrollUp, MotionEvent motionEvent) {
        this.edgeScroller.start(scrollUp, motionEvent);
    }

    private void drawHandle(float[] caret, boolean isStart, Canvas canvas) {
        LayoutUtils.drawRect(caret[0], caret[1], 1.0f, caret[2], canvas, this.paint, this.paint.getColor());
        if (this.handleHeight != 0) {
            LayoutUtils.drawRect(caret[0], (isStart ? -this.handleHeight : caret[2]) + caret[1], 1.0f, this.handleHeight, canvas, this.paint, this.paint.getColor());
        }
        float[] offsetHandle = offsetHandle(caret, isStart);
        canvas.drawBitmap(this.dragHandleBitmap, offsetHandle[0] - this.handleHalfWidth, offsetHandle[1] - this.handleHalfWidth, (Paint) null);
    }

    private boolean onArrowKey(int keyCode, boolean toStart) {
        if (toStart) {
            this.selectionEnd = this.selectionStart;
        }
        endSelection();
        return (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) ? false : true;
    }

    public static boolean isParagraph(XPOIBlock block) {
        return block instanceof XParagraph;
    }

    private boolean isNearHandle(TextPosition2 position, float x, float y, boolean isStart) {
        float[] offsetHandle = offsetHandle(getHandlePosition(position, isStart), isStart);
        return (((offsetHandle[0] - x) * (offsetHandle[0] - x)) + ((offsetHandle[1] - y) * (offsetHandle[1] - y))) < ((float) (this.handleWidth * this.handleWidth));
    }

    private float[] getHandlePosition(TextPosition2 position, boolean isStart) {
        ParagraphNode node = this.pageControl.getParagraphNode(position);
        TextLayout layout = node.getLayoutAt(node.getLayoutWidth(), this.pageControl.getZoom());
        int lineForOffset = layout.getLineForOffset(position.getCursorPos());
        boolean atLineStart = !isStart && ((position.getCursorPos() == 0 && TextPosition2.COMPARATOR.compare(position, this.selectionStart) > 0) || (position.getCursorPos() == layout.getLineStart(lineForOffset) && lineForOffset != 0));
        if (!atLineStart) {
            return ParagraphLookup.getCaretPosition(position, this.pageControl, false, false);
        }
        if (position.getCursorPos() == 0) {
            float[] caret = ParagraphLookup.getCaretPosition(ParagraphLookup.previousPosition(position, this.pageControl), this.pageControl, false, false);
            caret[0] = caret[0] + 5.0f;
            return caret;
        }
        return ParagraphLookup.getCaretPosition(position, this.pageControl, true, false);
    }

    private float[] offsetHandle(float[] caret, boolean isStart) {
        return new float[]{caret[0], isStart ? caret[1] - this.handleHeight : caret[1] + caret[2] + this.handleHeight};
    }

    private TextPosition2[] getWordRange(TextPosition2 position) {
        return findWordBounds(position, this.pageControl);
    }

    public static TextPosition2[] findWordBounds(TextPosition2 position, PageControl pageControl) {
        TextPosition2[] positions = null;
        XTableCell cell = position.isNested() ? ParagraphLookup.getTableCell(position, pageControl.getDocument().getTableSource()) : null;
        TableSource body = pageControl.getDocument().getTableSource();
        int blockCount = cell != null ? cell.getBlockCount() : body.getBlockCount();
        for (int c = position.getLastIndex(); c < blockCount; c++) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (!(block instanceof XParagraph)) {
                break;
            }
            if (!LayoutUtils.isSkippable(block)) {
                int[] bounds = WordBoundary.getWordRangeAt(((XParagraph) block).getText(), c == position.getLastIndex() ? position.getCursorPos() : 0);
                if (bounds != WordBoundary.EMPTY) {
                    return new TextPosition2[]{new TextPosition2(position, c, bounds[0]), new TextPosition2(position, c, bounds[1])};
                }
            }
        }
        for (int c = position.getLastIndex(); c >= 0; c--) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (!(block instanceof XParagraph)) {
                break;
            }
            if (!LayoutUtils.isSkippable(block)) {
                int[] bounds = WordBoundary.getWordRangeBefore(((XParagraph) block).getText(), c == position.getLastIndex() ? position.getCursorPos() : ((XParagraph) block).getText().length());
                if (bounds != WordBoundary.EMPTY) {
                    positions = new TextPosition2[]{new TextPosition2(position, c, bounds[0]), new TextPosition2(position, c, bounds[1])};
                    break;
                }
            }
        }
        return positions;
    }

    private TextPosition2 getCursor() {
        return this.pageControl.getCursorController().getPosition();
    }

    private void scheduleDelayedRefresh() {
        this.pageControl.postDelayed(new DelayedRefreshTask(this), 300L);
    }

    private void setActivePosition(TextPosition2 position) {
        if (this.activeIsEnd) {
            this.selectionEnd = position;
        } else {
            this.selectionStart = position;
        }
    }

    private void moveSelectionHorizontally(boolean forward) {
        TextPosition2 activePosition = getActivePosition();
        TextPosition2 target = forward ? ParagraphLookup.nextPosition(activePosition, this.pageControl) : ParagraphLookup.previousPosition(activePosition, this.pageControl);
        if (activePosition.equals(target) || activePosition.getDepth() != target.getDepth() || !ParagraphLookup.canExtendTo(activePosition, target, this.pageControl)) {
            Logger.getLogger().debug("TESTPOINT: reaching table or end of doc");
            return;
        }
        setActivePosition(target);
        if (this.activeIsEnd) {
            this.handleAnimator.pressed = false;
        } else {
            this.handleAnimator.dragging = false;
        }
        swapHandlesIfNeeded();
        updateToolbarButtons();
        this.pageControl.moveTo(activePosition);
        Logger.getLogger().debug("TESTPOINT: selection is modified horizontally in paragraph (" + target.getStartIndex(0) + ")");
        this.pageControl.scrollToSelection();
        updateToolbar();
        this.pageControl.updateSelectionUi();
    }

    private TextPosition2[] findWordRangeAt(TextPosition2 position) {
        TextPosition2[] positions = null;
        XTableCell cell = position.isNested() ? ParagraphLookup.getTableCell(position, this.pageControl.getDocument().getTableSource()) : null;
        TableSource body = this.pageControl.getDocument().getTableSource();
        for (int c = position.getLastIndex(); c >= 0; c--) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (!(block instanceof XParagraph)) {
                return positions;
            }
            if (!LayoutUtils.isSkippable(block)) {
                int[] bounds = WordBoundary.getWordRangeBefore(((XParagraph) block).getText(), c == position.getLastIndex() ? position.getCursorPos() : ((XParagraph) block).getText().length());
                if (bounds != WordBoundary.EMPTY) {
                    return new TextPosition2[]{new TextPosition2(position, c, bounds[0]), new TextPosition2(position, c, bounds[1])};
                }
            }
        }
        int blockCount = cell != null ? cell.getBlockCount() : body.getBlockCount();
        for (int c2 = position.getLastIndex(); c2 < blockCount; c2++) {
            XPOIBlock block = cell != null ? cell.getBlock(c2) : body.getBlock(c2);
            if (!(block instanceof XParagraph)) {
                return positions;
            }
            if (!LayoutUtils.isSkippable(block)) {
                int[] bounds = WordBoundary.getWordRangeAt(((XParagraph) block).getText(), c2 == position.getLastIndex() ? position.getCursorPos() : 0);
                if (bounds != WordBoundary.EMPTY) {
                    return new TextPosition2[]{new TextPosition2(position, c2, bounds[0]), new TextPosition2(position, c2, bounds[1])};
                }
            }
        }
        return positions;
    }

    private void moveSelectionVertically(boolean down) {
        TextPosition2 activePosition = getActivePosition();
        PageControl control = this.pageControl;
        ParagraphNode node = control.getParagraphNode(activePosition);
        int c = activePosition.getLastIndex();
        TextLayout layout = node.getLayoutAt(node.getLayoutWidth(), control.getZoom());
        int lineForOffset = layout.getLineForOffset(activePosition.getCursorPos());
        int horizontalPosition = (int) layout.getHorizontalPosition(activePosition.getCursorPos());
        boolean atLineStart = (activePosition.getCursorPos() == 0 && TextPosition2.COMPARATOR.compare(activePosition, this.selectionStart) > 0) || (activePosition.getCursorPos() == layout.getLineStart(lineForOffset) && lineForOffset != 0);
        TextPosition2 textPosition2 = activePosition;
        if (!atLineStart) {
            textPosition2 = down ? ParagraphLookup.lineBelow(activePosition, control) : ParagraphLookup.lineAbove(activePosition, control);
        } else {
            if (activePosition.getCursorPos() == 0 && TextPosition2.COMPARATOR.compare(activePosition, this.selectionStart) > 0) {
                int previousIndex = activePosition.getLastIndex() - 1;
                ParagraphNode previousNode = control.getParagraphNode(new TextPosition2(activePosition, activePosition.getLastIndex() - 1, 0));
                layout = previousNode.getLayoutAt(previousNode.getLayoutWidth(), control.getZoom());
                lineForOffset = layout.getLineCount() - 1;
                horizontalPosition = (int) (layout.getHorizontalPosition(layout.getLineEnd(lineForOffset)) + 5.0f);
                c = previousIndex;
            } else if (activePosition.getCursorPos() == layout.getLineStart(lineForOffset) && lineForOffset != 0) {
                lineForOffset--;
                Rect rect = new Rect();
                layout.getLineBoundsRect(lineForOffset, rect);
                horizontalPosition = rect.right;
            }
            if (down && lineForOffset == layout.getLineCount() - 1) {
                int nextIndex = control.findAdjacentParagraph(activePosition, false);
                if (nextIndex == -1) {
                    textPosition2 = activePosition;
                } else {
                    ParagraphNode nextNode = control.getParagraphNode(new TextPosition2(activePosition, nextIndex, 0));
                    TextLayout nextLayout = nextNode.getLayoutAt(nextNode.getLayoutWidth(), control.getZoom());
                    textPosition2 = new TextPosition2(nextIndex, nextLayout.getOffsetForHorizontal(0, horizontalPosition));
                }
            } else if (!down && lineForOffset == 0) {
                int previousIndex = control.findAdjacentParagraph(activePosition, true);
                if (previousIndex == -1) {
                    textPosition2 = activePosition;
                } else {
                    ParagraphNode previousNode = control.getParagraphNode(new TextPosition2(activePosition, previousIndex, 0));
                    TextLayout previousLayout = previousNode.getLayoutAt(previousNode.getLayoutWidth(), control.getZoom());
                    textPosition2 = new TextPosition2(previousIndex, previousLayout.getOffsetForHorizontal(previousLayout.getLineCount() - 1, horizontalPosition));
                }
            } else {
                if (down) {
                    lineForOffset++;
                } else {
                    lineForOffset--;
                }
                textPosition2 = new TextPosition2(activePosition, c, layout.getOffsetForHorizontal(lineForOffset, horizontalPosition));
            }
        }
        if (activePosition.equals(textPosition2) || activePosition.getDepth() != textPosition2.getDepth() || !ParagraphLookup.canExtendTo(activePosition, textPosition2, this.pageControl)) {
            Logger.getLogger().debug("TESTPOINT: reaching table or end of doc");
            return;
        }
        setActivePosition(textPosition2);
        if (this.activeIsEnd) {
            this.handleAnimator.pressed = false;
        } else {
            this.handleAnimator.dragging = false;
        }
        swapHandlesIfNeeded();
        updateToolbarButtons();
        this.pageControl.moveTo(getActivePosition());
        Logger.getLogger().debug("TESTPOINT: selection is modified vertically in paragraph (" + textPosition2.getStartIndex(0) + ")");
        this.pageControl.scrollToSelection();
        updateToolbar();
        this.pageControl.updateSelectionUi();
    }

    private void setDragging(boolean dragging) {
        this.dragging = dragging;
        if (dragging) {
            this.pageControl.hideMagnifier();
        } else {
            this.pageControl.postDelayed(new DeferredSelectionTask(this), 200L);
        }
    }

    private void showContextMenu() {
        if (!Quickword.getInstance().isReadOnly()) {
            Context context = Quickword.getInstance();
            ArrayList arrayList = new ArrayList();
            arrayList.add(context.getString(ResourceHelper.getStringId("StopSelectingText")));
            arrayList.add(context.getString(ResourceHelper.getStringId("menu_dlg_cut")));
            arrayList.add(context.getString(ResourceHelper.getStringId("menu_dlg_copy")));
            if (this.pageControl.pasteSource.hasContent()) {
                arrayList.add(context.getString(ResourceHelper.getStringId("menu_dlg_paste")));
            }
            if (Quickword.getUndoManager().canUndo()) {
                arrayList.add(context.getString(ResourceHelper.getStringId("undo")));
            }
            if (Quickword.getUndoManager().canRedo()) {
                arrayList.add(context.getString(ResourceHelper.getStringId("redo")));
            }
            String[] strArr = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                strArr[i] = (String) arrayList.get(i);
            }
            IntentUtils.createDialogBuilder(context).setTitle(ResourceHelper.getStringId("SelectingText")).setItems(strArr, new ContextMenuClickListener(this, strArr, context)).create().show();
        }
    }

    final void updateToolbar() {
        ButtonsFloatingToolbar toolbar = this.pageControl.getToolbar();
        toolbar.setVisibility(View.VISIBLE);
        toolbar.removeAllButtons();
        ImageButton cutButton = toolbar.addButton(1, ResourceHelper.getDrawableId("context_cut"), new CutClickListener(this), "context_cut");
        ImageButton copyButton = toolbar.addButton(2, ResourceHelper.getDrawableId("context_copy"), new CopyClickListener(this), "context_copy");
        ImageButton pasteButton = toolbar.addButton(3, ResourceHelper.getDrawableId("context_paste"), new PasteClickListener(this), "context_paste");
        if (!this.pageControl.pasteSource.hasContent()) {
            pasteButton.setEnabled(false);
        }
        if (this.selectionStart == this.selectionEnd) {
            cutButton.setEnabled(false);
            copyButton.setEnabled(false);
        }
        if (!this.imageMode) {
            if (SpeechController.isSpeaking()) {
                toolbar.addExtraButton(ResourceHelper.getDrawableId("context_ic_stop_speak"), new ShowStyleClickListener(this), "context_ic_stop_speak");
            } else {
                toolbar.addExtraButton(ResourceHelper.getDrawableId("context_ic_start_speak"), new ToolbarRefreshClickListener(this), "context_ic_start_speak");
            }
        }
        if (TextPosition2.COMPARATOR.compare(this.selectionStart, this.selectionEnd) != 0) {
            TextPosition2[] wordRange = getWordRange(this.selectionStart);
            TextPosition2[] endWordRange = findWordRangeAt(this.selectionEnd);
            TextPosition2 rangeStart = wordRange != null ? wordRange[0] : this.selectionStart;
            TextPosition2 rangeEnd = endWordRange != null ? endWordRange[1] : this.selectionEnd;
            ParagraphNode node = this.pageControl.getParagraphNode(rangeStart);
            int start = rangeStart.getCursorPos();
            int end = rangeEnd.getCursorPos();
            if (rangeStart.getLastIndex() != rangeEnd.getLastIndex() || end - start > 100) {
                end = start + 100;
            }
            Object[] content = (start < 0 || end - start < 0) ? null : MVBaseEditor.extractRange(start, end, MVBaseEditor.getContent(node.getParagraph()));
            String str = (content == null || content.length <= 0) ? null : new String((char[]) content[0]);
            if (str != null && str.length() > 0 && !this.imageMode) {
                toolbar.addExtraButton(ResourceHelper.getDrawableId("context_search_google_enabled"), new WebSearchClickListener(this), "context_search_google_enabled");
            }
        }
    }

    private void swapHandlesIfNeeded() {
        if (TextPosition2.COMPARATOR.compare(this.selectionStart, this.selectionEnd) > 0) {
            TextPosition2 textPosition2 = this.selectionStart;
            this.selectionStart = this.selectionEnd;
            this.selectionEnd = textPosition2;
            this.activeIsEnd = this.activeIsEnd ? false : true;
            this.handleAnimator.visible = false;
            this.handleAnimator = new SelectionHandle(this, (byte) 0);
            SelectionHandle handle = this.handleAnimator;
            float[] startPosition = getHandlePosition(this.selectionStart, true);
            float[] endPosition = getHandlePosition(this.selectionEnd, false);
            handle.startPosition = startPosition;
            handle.endPosition = endPosition;
            handle.angle = 90;
            handle.visible = true;
            handle.dragging = true;
            handle.pressed = true;
            handle.interpolator = new HandleRotationInterpolator(handle);
            handle.owner.pageControl.postInvalidate();
        }
    }

    private void stopScrolling() {
        if (this.edgeScroller.isRunning()) {
            this.edgeScroller.cancel();
        }
    }

    private void updateToolbarButtons() {
        ImageButton cutButton = this.pageControl.getToolbar().getButton(1);
        ImageButton copyButton = this.pageControl.getToolbar().getButton(2);
        if (this.selectionStart.equals(this.selectionEnd)) {
            cutButton.setEnabled(false);
            copyButton.setEnabled(false);
            return;
        }
        cutButton.setEnabled(true);
        copyButton.setEnabled(true);
    }

    public final float getMaxLineWidth() {
        TableSource body = this.pageControl.getDocument().getTableSource();
        XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
        float f = 0.0f;
        for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (block instanceof XParagraph) {
                float width = LayoutUtils.getLineSpacing((XParagraph) block);
                if (width > f) {
                    f = width;
                }
            }
        }
        return f;
    }

    public final int getNumberingLevel() {
        int i = 0;
        TableSource body = this.pageControl.getDocument().getTableSource();
        XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
        int c = this.selectionStart.getLastIndex();
        while (true) {
            if (c > this.selectionEnd.getLastIndex()) {
                i = LayoutUtils.getNumberingStyle(ParagraphLookup.getParagraph(this.selectionEnd));
                break;
            }
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if ((block instanceof XParagraph) && ((XParagraph) block).getList() == null) {
                break;
            }
            c++;
        }
        return i;
    }

    public final CharStyle getSelectedFormat() {
        CharStyle charStyle = null;
        int c = this.selectionStart.getLastIndex();
        int c2 = this.selectionEnd.getLastIndex();
        for (int i = c; i <= c2; i++) {
            TextPosition2 position = new TextPosition2(this.selectionStart, i, 0);
            this.pageControl.getDocumentLayout().getLayout(position);
            XParagraph paragraph = ParagraphLookup.getParagraph(position);
            if (paragraph == null) {
                continue;
            }
            Object[] content = MVBaseEditor.getContent(paragraph);
            int start = i == c ? this.selectionStart.getCursorPos() : 0;
            int end = i == c2 ? this.selectionEnd.getCursorPos() : paragraph.getLength() - 1;
            if (end < 0) {
                end = 0;
            }
            if (charStyle == null) {
                charStyle = TextPropertyUtils.extractStyle(content, start, end, paragraph.getProperties());
            } else {
                charStyle = CharStyle.intersect(charStyle, TextPropertyUtils.extractStyle(content, start, end, paragraph.getProperties()));
            }
        }
        return charStyle;
    }

    public final PageRange createRange() {
        return this.selectionActive ? new PageRange(this.pageControl, this.selectionStart, this.selectionEnd) : new PageRange(this.pageControl);
    }

    public final TextPosition2 getActivePosition() {
        return this.activeIsEnd ? this.selectionEnd : this.selectionStart;
    }

    public final void deactivate() {
        this.selectionActive = false;
    }

    public final void applyLineSpacing(float spacing) {
        TableSource body = this.pageControl.getDocument().getTableSource();
        XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
        for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (block instanceof XParagraph) {
                TextPosition2 position = new TextPosition2(this.selectionStart, c, 0);
                XParagraph paragraph = MVBaseEditor.copyParagraph((XParagraph) block);
                LayoutUtils.setLineSpacing(paragraph, spacing);
                MVBaseEditor.replaceParagraph(position, paragraph, position);
            }
        }
        this.pageControl.postInvalidate();
    }

    public final void applyNumbering(int kind) {
        boolean singleParagraph;
        if (this.selectionStart.getLastIndex() == this.selectionEnd.getLastIndex()) {
            singleParagraph = true;
        } else if (this.selectionEnd.getLastIndex() == this.selectionStart.getLastIndex() + 1 && this.selectionEnd.getCursorPos() == 0) {
            singleParagraph = true;
        } else {
            singleParagraph = false;
        }
        if (singleParagraph) {
            MVBaseEditor.applyNumbering(kind, this.selectionStart);
            this.pageControl.postInvalidate();
            return;
        }
        Quickword.getUndoManager().saveState(this.selectionStart, this.selectionEnd);
        this.pageControl.getDocumentLayout().beginUpdate();
        TableSource body = this.pageControl.getDocument().getTableSource();
        AbstractNumbering numbering;
        Integer numberingId;
        if (kind == 0) {
            numbering = null;
            numberingId = null;
        } else {
            numbering = LayoutUtils.createAbstractNumbering(kind);
            int abstractId = body.addAbstractNumbering(numbering.copy());
            Numbering listNumbering = new Numbering();
            listNumbering.setAbstractId(abstractId);
            numberingId = body.addNumbering(listNumbering);
        }
        XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
        for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (block instanceof XParagraph) {
                TextPosition2 position = new TextPosition2(this.selectionStart, c, 0);
                XParagraph paragraph = MVBaseEditor.copyParagraph((XParagraph) block);
                if (numberingId == null) {
                    LayoutUtils.removeNumbering(paragraph);
                } else {
                    if (paragraph.getList() != null && (kind < 201 || kind >= 210)) {
                        XListLevel[] levels = XListProperties.getListLevels(numberingId.intValue(), paragraph.getList().getLevel(), body);
                        XListLevel level = numbering.getLevel(0);
                        String text = numbering.getLevel(0).getText();
                        String format = kind > 0 && kind < 10 ? numbering.getLevel(0).getFormat() : numbering.getLevel(0).getFormat().replaceAll("%1", "%" + (paragraph.getList().getLevel() + 1));
                        levels[1].setText(text);
                        levels[1].setFormat(format);
                        if (levels[1].getIndentation() == null) {
                            levels[1].setIndentation(level.getIndentation());
                        } else {
                            levels[1].getIndentation().setLeft(level.getIndentation().getLeft());
                            levels[1].getIndentation().setFirstLine(level.getIndentation().getFirstLine());
                            levels[1].getIndentation().setRight(level.getIndentation().getRight());
                            levels[1].getIndentation().setHanging(level.getIndentation().getHanging());
                        }
                    }
                    XListProperties xListProperties = new XListProperties();
                    xListProperties.setBody(body);
                    xListProperties.setLists(body.getFootnoteSettings());
                    xListProperties.setNumberingId(numberingId.intValue());
                    int levelIndex = paragraph.getList() != null ? paragraph.getList().getLevel() : 0;
                    xListProperties.setLevel(levelIndex);
                    paragraph.setList(xListProperties);
                    if (levelIndex == 0) {
                        paragraph.getProperties().setIndentation(null);
                    }
                }
                MVBaseEditor.replaceParagraph(position, paragraph, position);
            }
        }
        this.pageControl.getDocumentLayout().endUpdate();
        this.pageControl.postInvalidate();
    }

    public final void draw(Canvas canvas, RenderContext renderContext) {
        if (this.selectionActive && !this.imageMode) {
            renderContext.applySelectionPaint(this.paint);
            if (this.handleAnimator != null && this.handleAnimator.visible) {
                SelectionHandle selectionHandle = this.handleAnimator;
                selectionHandle.angle = (int) selectionHandle.interpolator.getInterpolation(AnimationUtils.currentAnimationTimeMillis());
                selectionHandle.draw(selectionHandle.owner.getHandlePosition(selectionHandle.owner.selectionStart, true), true, canvas);
                selectionHandle.draw(selectionHandle.owner.getHandlePosition(selectionHandle.owner.selectionEnd, false), false, canvas);
                if (selectionHandle.angle <= -90) {
                    selectionHandle.visible = false;
                }
                if (!selectionHandle.owner.selectionActive) {
                    selectionHandle.visible = false;
                }
                if (selectionHandle.visible) {
                    selectionHandle.owner.pageControl.postInvalidate();
                }
            } else if (this.pageControl.getDocumentLayout().getParagraphCount() - 1 >= this.selectionStart.getStartIndex(0) && this.pageControl.getDocumentLayout().getParagraphCount() - 1 >= this.selectionEnd.getStartIndex(0)) {
                drawHandle(getHandlePosition(this.selectionStart, true), true, canvas);
                drawHandle(getHandlePosition(this.selectionEnd, false), false, canvas);
            }
        }
    }

    @Override // unnamed.TextInputListener2
    public final void onFormatChanged(CharStyle charStyle, CharStyle charStyle2) {
        if (this.selectionStart != null && this.selectionEnd != null) {
            if (TextPosition2.COMPARATOR.compare(this.selectionStart, this.selectionEnd) != 0) {
                Quickword.getUndoManager().saveState(this.selectionStart, this.selectionEnd);
                this.pageControl.getDocumentLayout().beginUpdate();
                TableSource body = this.pageControl.getDocument().getTableSource();
                XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
                for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
                    XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
                    if (block instanceof XParagraph) {
                        XParagraph xParagraph = (XParagraph) block;
                        Object[] content = MVBaseEditor.getContent(xParagraph);
                        int start = c == this.selectionStart.getLastIndex() ? this.selectionStart.getCursorPos() : 0;
                        int end = c == this.selectionEnd.getLastIndex() ? this.selectionEnd.getCursorPos() : ((char[]) content[0]).length;
                        boolean z = start == 0 && end == xParagraph.getLength();
                        XParagraph styled = MVBaseEditor.createParagraph(TextPropertyUtils.applyStyleToRange(content, start, end, charStyle, charStyle2), xParagraph);
                        if (z && !charStyle.equals(charStyle2)) {
                            XParagraphProperties properties = styled.getProperties();
                            if (properties != null) {
                                if (properties.getMarkProperties() == null) {
                                    properties.setMarkProperties(new XCharacterProperties());
                                }
                                TextPropertyUtils.applyStyleDifference(properties.getMarkProperties(), charStyle, charStyle2);
                            }
                        }
                        if (!"".equals(charStyle.getAlignment()) && !charStyle.getAlignment().equals(charStyle2.getAlignment())) {
                            int alignmentIndex = TextPropertyUtils.alignmentIndex(charStyle.getAlignment());
                            styled.getProperties().setAlignment(TextPropertyUtils.alignmentToString(alignmentIndex));
                        }
                        styled.getProperties().layoutOptions = null;
                        MVBaseEditor.replaceParagraph(new TextPosition2(this.selectionStart, c, 0), styled, getActivePosition());
                    }
                }
                this.pageControl.getDocumentLayout().endUpdate();
            }
            this.pageControl.getCursorController().setModified(true);
            this.pageControl.redrawRange(this.selectionStart, this.selectionEnd);
            this.pageControl.onFormatChanged();
            Logger.getLogger().debug("TESTPOINT: FontFormatChanges ended");
        }
    }

    public final void drawBlock(LayoutNode layoutNode, TextLayout textLayout, int blockIndex, Canvas canvas, float left, float top, Paint paint, TextPosition rangeStart, TextPosition rangeEnd) {
        if (this.selectionActive) {
            int startIndex = this.selectionStart.getStartIndex(0);
            int endIndex = this.selectionEnd.getStartIndex(0);
            if (blockIndex < startIndex || blockIndex > endIndex || (blockIndex >= endIndex && rangeStart != null && ParagraphLookup.compare(rangeStart, this.selectionEnd, 0, layoutNode) > 0)) {
                return;
            }
            if (startIndex >= blockIndex && rangeEnd != null && ParagraphLookup.compare(rangeEnd, this.selectionStart, 0, layoutNode) < 0) {
                return;
            }
            if (layoutNode instanceof ParagraphNode) {
                new TextPosition2(blockIndex, 0);
                drawSelectionRange(textLayout, blockIndex, left, top, canvas, paint, rangeStart != null ? textLayout.getLineForOffset(rangeStart.index) : 0, rangeEnd != null ? textLayout.getLineForOffset(rangeEnd.index) : textLayout.getLineCount());
                return;
            }
            for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
                TextPosition2 position = new TextPosition2(this.selectionStart, c, 0);
                TextLayout layout = this.pageControl.getDocumentLayout().getLayout(position);
                TextPosition[] visibleRange = ParagraphLookup.getVisibleRange(position, layoutNode, rangeStart, rangeEnd);
                if (visibleRange != null) {
                    int firstLine = visibleRange[0] != null ? layout.getLineForOffset(visibleRange[0].index) : 0;
                    int lastLine = visibleRange[1] != null ? layout.getLineForOffset(visibleRange[1].index) : layout.getLineCount();
                    float[] offset = ParagraphLookup.getOffsetInNode(position, layoutNode, rangeStart, rangeEnd);
                    drawSelectionRange(layout, c, left + offset[0] + ((TableBlock) layoutNode).getLeft(), top + offset[1], canvas, paint, firstLine, lastLine);
                }
            }
        }
    }

    public final void addListener(SelectionHandleListener selectionHandleListener) {
        this.listeners.add(selectionHandleListener);
    }

    public final void selectWordAt(TextPosition2 position) {
        boolean wasActive = this.selectionActive;
        this.pageControl.getCursorController().reset();
        TextPosition2[] wordRange = getWordRange(position);
        if (wordRange != null) {
            select(wordRange[0], wordRange[1]);
        } else {
            select(position, position);
        }
        this.pageControl.moveTo(this.selectionEnd);
    }

    public final void select(TextPosition2 start, TextPosition2 end) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.activeIsEnd = true;
        Logger.getLogger().debug("TESTPOINT: selection activated");
        showSelection(false);
    }

    public final void applyIndentChange(boolean isLeftIndent, boolean setDefault) {
        Quickword.getUndoManager().saveState(this.selectionStart, this.selectionEnd);
        this.pageControl.getDocumentLayout().beginUpdate();
        TableSource body = this.pageControl.getDocument().getTableSource();
        FootnoteSettings footnoteSettings = body.getFootnoteSettings();
        Object[] cellInfo = this.selectionStart.isNested() ? ParagraphLookup.getCellInfo(this.selectionStart, this.pageControl.getDocument().getTableSource(), this.pageControl.getDocumentLayout()) : null;
        XTableCell xTableCell = this.selectionStart.isNested() ? (XTableCell) cellInfo[0] : null;
        CellNode cellNode = this.selectionStart.isNested() ? (CellNode) cellInfo[1] : null;
        int width;
        int margin;
        if (this.selectionStart.isNested()) {
            width = (int) ((cellNode.getWidth() / Quickword.getInstance().getDensity()) * 20.0f);
            margin = (int) (cellNode.getMargin(1.0f) * 20.0f);
        } else {
            XSectionProperties sectionProperties = this.pageControl.getDocumentLayout().getSectionProperties(this.selectionStart);
            width = sectionProperties.getTextWidth();
            margin = sectionProperties.getLeftMargin();
        }
        HashMap hashMap = new HashMap();
        boolean pageViewOrCell = false;
        if (this.pageControl.isPageView() || this.selectionStart.isNested()) {
            pageViewOrCell = true;
        }
        for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
            XPOIBlock block = xTableCell != null ? xTableCell.getBlock(c) : body.getBlock(c);
            if (block instanceof XParagraph) {
                TextPosition2 position = new TextPosition2(this.selectionStart, c, 0);
                XParagraph xParagraph = (XParagraph) block;
                XParagraph copy = MVBaseEditor.copyParagraph(xParagraph);
                if (copy.getList() == null || LayoutUtils.isSpecialList(copy)) {
                    if (this.pageControl.isPageView() && LayoutUtils.adjustIndent(copy, isLeftIndent, setDefault, this.pageControl, cellNode == null ? null : cellNode.getContent(), margin, width)) {
                        MVBaseEditor.replaceParagraph(position, copy, position);
                    }
                } else if (!setDefault) {
                    FootnoteGroup group = footnoteSettings.getGroup(xParagraph.getList().getNumberingId());
                    int listId = copy.getList().getNumberingId();
                    int level = copy.getList().getLevel();
                    if (pageViewOrCell && hashMap.get(Integer.valueOf(listId)) == null) {
                        if (level == 0 && group.paragraphs.get(0) == xParagraph) {
                            LayoutUtils.setListIndent(copy, isLeftIndent, margin, width);
                            hashMap.put(Integer.valueOf(listId), Boolean.FALSE);
                        } else {
                            hashMap.put(Integer.valueOf(listId), Boolean.TRUE);
                        }
                    }
                    if ((!pageViewOrCell || Boolean.TRUE == hashMap.get(Integer.valueOf(listId))) && LayoutUtils.shiftIndent(copy, isLeftIndent)) {
                        MVBaseEditor.replaceParagraph(position, copy, position);
                    }
                }
            }
        }
        this.pageControl.getDocumentLayout().endUpdate();
        this.pageControl.postInvalidate();
    }

    public final boolean isActive() {
        return this.selectionActive;
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (!this.selectionActive) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!keyEvent.isShiftPressed()) {
                    return onArrowKey(keyCode, true);
                }
                moveSelectionVertically(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!keyEvent.isShiftPressed()) {
                    return onArrowKey(keyCode, false);
                }
                moveSelectionVertically(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!keyEvent.isShiftPressed()) {
                    return onArrowKey(keyCode, true);
                }
                moveSelectionHorizontally(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!keyEvent.isShiftPressed()) {
                    return onArrowKey(keyCode, false);
                }
                moveSelectionHorizontally(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                showContextMenu();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if ((keyEvent.getMetaState() & 1) != 0) {
                    return false;
                }
                Quickword.getUndoManager().saveState(this.selectionStart, this.selectionEnd);
                ParagraphNode startNode = this.pageControl.getParagraphNode(this.selectionStart);
                ParagraphNode endNode = this.pageControl.getParagraphNode(this.selectionEnd);
                XParagraph startParagraph = startNode.getParagraph();
                XParagraph endParagraph = endNode.getParagraph();
                Object[] startContent = MVBaseEditor.getContent(startParagraph);
                Object[] endContent = MVBaseEditor.getContent(endParagraph);
                Object[] head = MVBaseEditor.extractRange(0, this.selectionStart.getCursorPos(), startContent);
                Object[] tail = MVBaseEditor.extractRange(this.selectionEnd.getCursorPos(), ((char[]) endContent[0]).length, endContent);
                XParagraph headParagraph = MVBaseEditor.createParagraph(head, startParagraph);
                XParagraph tailParagraph = MVBaseEditor.createParagraph(tail, startParagraph);
                TextPosition2 position = new TextPosition2(this.selectionStart, this.selectionStart.getLastIndex() + 1, 0);
                MVBaseEditor.insertParagraph(this.selectionStart, headParagraph);
                MVBaseEditor.replaceParagraph(position, tailParagraph, position);
                int count = this.selectionEnd.getLastIndex() - this.selectionStart.getLastIndex();
                for (int i = 0; i < count; i++) {
                    MVBaseEditor.removeParagraph(new TextPosition2(this.selectionStart, this.selectionStart.getLastIndex() + 2, 0), position);
                }
                this.pageControl.getCursorController().setModified(true);
                this.selectionStart = position;
                this.selectionEnd = position;
                endSelection();
                this.pageControl.showCursor();
                return true;
            case KeyEvent.KEYCODE_DEL:
                deleteSelection();
                return true;
            default:
                return false;
        }
    }

    public final boolean onTouchDown(MotionEvent motionEvent) {
        TextPosition2 position = ParagraphLookup.positionAt(motionEvent.getX(), motionEvent.getY(), this.pageControl);
        if (position == null) {
            return false;
        }
        if (ParagraphLookup.canExtendTo(position, this.activeIsEnd ? this.selectionStart : this.selectionEnd, this.pageControl)) {
            if (!this.activeIsEnd) {
                this.selectionStart = position;
                this.handleAnimator.dragging = false;
            } else {
                this.selectionEnd = position;
                this.handleAnimator.pressed = false;
            }
            swapHandlesIfNeeded();
            this.pageControl.updateSelectionUi();
            updateToolbarButtons();
            this.pageControl.postInvalidate();
            return true;
        } else if (this.selectionStart.isNested() && ParagraphLookup.isSameTable(this.selectionStart, position)) {
            if ((this.selectionStart.getParentRow() != position.getParentRow() || this.selectionStart.getParentCell() != position.getParentCell()) && this.pageControl.getTableController().enabled) {
                endSelection();
                this.dragging = false;
                this.pageControl.getTableController().applySelectionChange(null, SelectionChange.create(this.selectionStart, position, ParagraphLookup.findTable(this.selectionStart, this.pageControl.getDocument().getTableSource())));
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    public final boolean canSelectAt(TextPosition2 position) {
        LayoutNode node;
        if (position.isNested()) {
            XPOIBlock block = ParagraphLookup.getTableCell(position, this.pageControl.getDocument().getTableSource()).getBlock(position.getLastIndex());
            node = this.pageControl.getDocumentLayout().createNode(block, (XParagraphProperties) null, (XCharacterProperties) null);
        } else {
            node = this.pageControl.getNode(position.getLastIndex());
        }
        String text = node instanceof ParagraphNode ? ((ParagraphNode) node).getText() : "";
        return text.length() > 0 || position.getLastIndex() > 0;
    }

    // members that its callers use (the page view's selection: TapHandler, LayoutRefresher, the find bar)

    /** Whether the position lies in the selected range. */
    public final boolean isSelected(TextPosition2 position) {
        return this.selectionActive && TextPosition2.COMPARATOR.compare(getOrderedRange()[0], position) <= 0
                && TextPosition2.COMPARATOR.compare(position, getOrderedRange()[1]) < 0;
    }

    /** The selected text, paragraphs ending in a line break. */
    public final String getText() {
        if (!this.selectionActive) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        RangeReader reader = new RangeReader(createRange());
        char[] buffer = new char[256];
        for (int n = reader.read(buffer, 0, buffer.length); n >= 0; n = reader.read(buffer, 0, buffer.length)) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    /** Where the selection starts, else the cursor: what a new layout keeps in sight (LayoutSwitcher). */
    public final TextPosition2 getPosition() {
        return this.selectionActive ? getOrderedRange()[0] : getCursor();
    }

    /** The largest line spacing of the selected paragraphs (1, single lines, where none is set). */
    public final float getLineSpacing() {
        float spacing = getMaxLineWidth();
        return spacing > 0 ? spacing : 1;
    }

    /** Whether the selection is a picture (it shows no line spacing). */
    public final boolean isHidden() {
        return this.selectionActive && this.imageMode;
    }

    /** Where a handle's line stands in the view: {x, y, height} of the caret at its end. */
    final float[] getViewXY(TextPosition2 position, boolean isStart) {
        return getHandlePosition(position, isStart);
    }

    /** Where the handle's knob stands in the view, for the caret given: {x, y}. */
    final float[] getViewInfoXY(float[] caret, boolean isStart) {
        return offsetHandle(caret, isStart);
    }

    /** The selection's toolbar and handles follow a change (a scroll, speech started or ended). */
    final void refreshSelectionUi() {
        if (this.selectionActive) {
            updateToolbar();
            this.pageControl.updateSelectionUi();
        }
    }

    /** Typing replaced the selection: it ends without moving the cursor, its toolbar goes. */
    final void resetSelection() {
        this.selectionActive = false;
        this.handleAnimator.visible = false;
        this.pageControl.hideSelectionMenu();
        this.pageControl.showCursor();
    }

    public final TextPosition2[] getOrderedRange() {
        TextPosition2[] positions = {this.selectionStart, this.selectionEnd};
        Arrays.sort(positions, TextPosition2.COMPARATOR);
        return positions;
    }

    public final int getCommonIndent() {
        TableSource body = this.pageControl.getDocument().getTableSource();
        int i = -1;
        XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
        for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (block instanceof XParagraph) {
                XParagraph xParagraph = (XParagraph) block;
                if (xParagraph.getList() == null) {
                    return 0;
                }
                if (i == -1) {
                    i = xParagraph.getList().getNumberingId();
                }
                if (xParagraph.getList().getNumberingId() != i) {
                    return 0;
                }
            }
        }
        return LayoutUtils.getListStyle(ParagraphLookup.getParagraph(this.selectionEnd));
    }

    public final void endSelection() {
        this.pageControl.hideCursor();
        if (this.selectionActive) {
            this.selectionActive = false;
            if (this.handleAnimator.visible) {
                this.handleAnimator.visible = false;
            }
            this.pageControl.hideMagnifier();
            this.pageControl.getCursorController().setPosition(this.selectionEnd);
            this.pageControl.getCursorController().refresh();
            this.pageControl.postInvalidate();
            for (SelectionHandleListener selectionHandleListener : (Set<SelectionHandleListener>) this.listeners) {
                selectionHandleListener.onDragEnd();
            }
            Logger.getLogger().debug("TESTPOINT: selection ended");
        }
    }

    /** Ends the selection (EditorInputHandler's clearSelection): as endSelection. */
    public final void clearSelection() {
        endSelection();
    }

    public final void setRange(TextPosition2 start, TextPosition2 end) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.selectionActive = true;
    }

    public final boolean prepareEditing() {
        if (!Quickword.getInstance().isEditingEnabled()) {
            TextPropertyUtils.checkState();
        }
        if (this.pageControl.isPageView()) {
            TextPropertyUtils.updateState();
        }
        if (this.pageControl.isReadOnly() || !TextPropertyUtils.isFeatureEnabled()) {
            return false;
        }
        return true;
    }

    public final boolean onTouchUp(MotionEvent motionEvent) {
        if (!this.selectionActive || !Quickword.getInstance().isEditingEnabled()) {
            return false;
        }
        if (this.dragging) {
            return true;
        }
        if (isNearHandle(this.selectionStart, (int) motionEvent.getX(), (int) motionEvent.getY(), true) || isNearHandle(this.selectionEnd, (int) motionEvent.getX(), (int) motionEvent.getY(), false)) {
            return true;
        }
        TextPosition2 position = ParagraphLookup.positionAt(motionEvent.getX(), motionEvent.getY(), this.pageControl);
        if (position != null) {
            this.selectionStart = position;
            this.selectionEnd = position;
        }
        endSelection();
        this.pageControl.showCursor();
        this.pageControl.updateStatus();
        this.pageControl.refreshToolbars();
        return true;
    }

    public final void saveUndoState() {
        Quickword.getUndoManager().saveState(this.selectionStart, this.selectionEnd);
    }

    public final void selectImage(TextPosition2 start, TextPosition2 end) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.activeIsEnd = false;
        this.selectionActive = false;
        Logger.getLogger().debug("TESTPOINT: selection of image activated");
        showSelection(true);
    }

    public final boolean isUniformFormatting() {
        TableSource body = this.pageControl.getDocument().getTableSource();
        XTableCell cell = this.selectionStart.isNested() ? ParagraphLookup.getTableCell(this.selectionStart, this.pageControl.getDocument().getTableSource()) : null;
        float f = 0.0f;
        for (int c = this.selectionStart.getLastIndex(); c <= this.selectionEnd.getLastIndex(); c++) {
            XPOIBlock block = cell != null ? cell.getBlock(c) : body.getBlock(c);
            if (block instanceof XParagraph) {
                XParagraph xParagraph = (XParagraph) block;
                if (!LayoutUtils.hasLineWidth(xParagraph)) {
                    return false;
                }
                float width = LayoutUtils.getLineSpacing(xParagraph);
                if (c == this.selectionStart.getLastIndex()) {
                    f = width;
                } else if (f != width) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean onTouchStart(MotionEvent motionEvent) {
        if (this.selectionActive) {
            if (isNearHandle(this.selectionStart, (int) motionEvent.getX(), (int) motionEvent.getY(), true)) {
                this.activeIsEnd = false;
                setDragging(true);
                float[] handlePosition = getHandlePosition(this.selectionStart, true);
                this.dragOffsetX = motionEvent.getX() - handlePosition[0];
                this.dragOffsetY = motionEvent.getY() - (handlePosition[1] + (handlePosition[2] / 2.0f));
                this.pageControl.postInvalidate();
                return true;
            } else if (isNearHandle(this.selectionEnd, motionEvent.getX(), motionEvent.getY(), false)) {
                this.activeIsEnd = true;
                setDragging(true);
                float[] handlePosition2 = getHandlePosition(this.selectionEnd, false);
                this.dragOffsetX = motionEvent.getX() - handlePosition2[0];
                this.dragOffsetY = motionEvent.getY() - (handlePosition2[1] + (handlePosition2[2] / 2.0f));
                this.pageControl.postInvalidate();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public final boolean showMenuIfActive() {
        if (Quickword.getInstance().isReadOnly()) {
            return false;
        }
        if (!TextPropertyUtils.isFeatureEnabled()) {
            return false;
        }
        if (!Quickword.getInstance().isEditingEnabled()) {
            TextPropertyUtils.checkState();
        }
        if (this.pageControl.isPageView()) {
            TextPropertyUtils.updateState();
        }
        if (this.selectionActive) {
            if (!this.dragging) {
                showContextMenu();
            }
            return true;
        }
        return false;
    }

    public final boolean onDrag(MotionEvent motionEvent) {
        if (!this.selectionActive) {
            return false;
        }
        if (!this.dragging) {
            this.pageControl.hideMagnifier();
            return false;
        }
        // the handle is moved to the touch point minus the offset grabbed in onTouchStart
        MotionEvent shifted = MotionEvent.obtain(0L, 0L, 0, motionEvent.getX() - this.dragOffsetX, motionEvent.getY() - this.dragOffsetY, 0);
        if (!onTouchDown(shifted)) {
            stopScrolling();
            return true;
        }
        int height = (this.pageControl.getHeight() * edgeScrollPercent) / 100;
        if (motionEvent.getY() < height) {
            scrollOnDrag(true, motionEvent);
        } else if (motionEvent.getY() > this.pageControl.getHeight() - height) {
            scrollOnDrag(false, motionEvent);
        } else {
            stopScrolling();
        }
        return true;
    }

    public final void selectAtCursorRange() {
        selectWordAt(getCursor());
    }

    public final boolean isDragging() {
        return this.dragging;
    }

    public final void extendSelection() {
        select(getCursor(), getCursor());
    }

    public final void webSearch() {
        try {
            TextPosition2[] wordRange = getWordRange(this.selectionStart);
            TextPosition2[] endWordRange = findWordRangeAt(this.selectionEnd);
            TextPosition2 rangeStart = wordRange != null ? wordRange[0] : this.selectionStart;
            TextPosition2 rangeEnd = endWordRange != null ? endWordRange[1] : this.selectionEnd;
            ParagraphNode node = this.pageControl.getParagraphNode(rangeStart);
            int start = rangeStart.getCursorPos();
            int end = rangeEnd.getCursorPos();
            if (rangeStart.getLastIndex() != rangeEnd.getLastIndex() || end - start > 100) {
                end = start + 100;
            }
            XParagraph paragraph = node.getParagraph();
            Object[] content = MVBaseEditor.extractRange(start, end, MVBaseEditor.getContent(paragraph));
            String replace = new String((char[]) content[0]).replace('\u0001', ' ');
            if (' ' != replace.charAt(0) || replace.length() != 1) {
                Intent intent = new Intent("android.intent.action.WEB_SEARCH");
                intent.putExtra("query", replace);
                Quickword.getInstance().startActivity(intent);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public final void copySelection() {
        if (!this.selectionActive) {
            return;
        }
        ClipboardContent clipboard = Quickword.getClipboard();
        clipboard.clear();
        ParagraphNode startNode = this.pageControl.getParagraphNode(this.selectionStart);
        ParagraphNode endNode = this.pageControl.getParagraphNode(this.selectionEnd);
        if (this.selectionStart.getLastIndex() == this.selectionEnd.getLastIndex()) {
            XParagraph paragraph = startNode.getParagraph();
            Object[] range = MVBaseEditor.extractRange(this.selectionStart.getCursorPos(), this.selectionEnd.getCursorPos(), MVBaseEditor.getContent(paragraph));
            XParagraph part = MVBaseEditor.buildParagraph((char[]) range[0], (XCharacterRun[]) range[1], paragraph);
            MVBaseEditor.prepareCopy(part);
            MVBaseEditor.prepareInlineCopy(part);
            part.keepInCache();
            clipboard.add(part.getKey());
        } else {
            XParagraph firstParagraph = startNode.getParagraph();
            Object[] firstContent = MVBaseEditor.getContent(firstParagraph);
            XParagraph firstPart = MVBaseEditor.createParagraph(MVBaseEditor.extractRange(this.selectionStart.getCursorPos(), ((char[]) firstContent[0]).length, firstContent), firstParagraph);
            MVBaseEditor.prepareCopy(firstPart);
            firstPart.keepInCache();
            clipboard.add(firstPart.getKey());
            for (int c = this.selectionStart.getLastIndex() + 1; c < this.selectionEnd.getLastIndex(); c++) {
                ParagraphNode node = this.pageControl.getParagraphNode(new TextPosition2(this.selectionStart, c, 0));
                if (node != null) {
                    clipboard.add(node.getParagraph().getKey());
                }
            }
            XParagraph lastParagraph = endNode.getParagraph();
            Object[] lastContent = MVBaseEditor.getContent(lastParagraph);
            if (this.selectionEnd.getCursorPos() == ((char[]) lastContent[0]).length) {
                ParagraphNode node = this.pageControl.getParagraphNode(this.selectionEnd);
                clipboard.add(node.getParagraph().getKey());
                clipboard.markParagraphEnd();
            } else {
                XParagraph lastPart = MVBaseEditor.createParagraph(MVBaseEditor.extractRange(0, this.selectionEnd.getCursorPos(), lastContent), lastParagraph);
                MVBaseEditor.prepareCopy(lastPart);
                lastPart.keepInCache();
                clipboard.add(lastPart.getKey());
            }
        }
        try {
            clipboard.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        clipboard.pending = false;
        Logger.getLogger().debug("TESTPOINT: copy is completed");
    }

    public final void cutSelection() {
        if (!this.selectionActive) {
            return;
        }
        copySelection();
        deleteSelection();
        Logger.getLogger().debug("TESTPOINT: cut is completed");
    }

    public final void replaceWithClipboard() {
        deleteSelection();
        this.pageControl.getEditor().paste();
    }

    public final void flush() {
        if (this.selectionActive) {
            setDragging(false);
            stopScrolling();
            this.pageControl.postInvalidate();
        }
    }

    public final void hideHandles() {
        this.pageControl.hideMagnifier();
        this.handleAnimator.visible = false;
    }

    public final void deleteSelection() {
        Quickword.getUndoManager().saveState(this.selectionStart, this.selectionEnd);
        XParagraph startParagraph = this.pageControl.getParagraphNode(this.selectionStart).getParagraph();
        XParagraph endParagraph = this.pageControl.getParagraphNode(this.selectionEnd).getParagraph();
        Object[] startParts = MVBaseEditor.splitContent(MVBaseEditor.getContent(startParagraph), this.selectionStart.getCursorPos());
        Object[] endParts = MVBaseEditor.splitContent(MVBaseEditor.getContent(endParagraph), this.selectionEnd.getCursorPos());
        Object[] joined = MVBaseEditor.joinContent((char[]) startParts[0], (XCharacterRun[]) startParts[1], (char[]) endParts[2], (XCharacterRun[]) endParts[3]);
        XParagraph merged = MVBaseEditor.buildParagraph((char[]) joined[0], (XCharacterRun[]) joined[1], startParagraph);
        this.pageControl.getDocumentLayout().beginUpdate();
        MVBaseEditor.replaceParagraph(this.selectionEnd, merged, this.selectionStart);
        for (int i = 0; i < this.selectionEnd.getLastIndex() - this.selectionStart.getLastIndex(); i++) {
            MVBaseEditor.removeParagraph(this.selectionStart, this.selectionStart);
        }
        this.pageControl.getDocumentLayout().endUpdate();
        this.selectionEnd = this.selectionStart;
        this.pageControl.getCursorController().setModified(true);
        endSelection();
        this.pageControl.showCursor();
    }
}
