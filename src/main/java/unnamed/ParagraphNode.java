/*
 * Wraps one document paragraph as a layout node. measure and getLayoutAt build a TextLayout
 * through rebuildLayout, optionally keeping one layout per width in layoutCache, and draw,
 * collectImages, measureWidth and getCaretBounds then read line tops, bottoms and offsets from
 * whichever layout is current. Text positions are mapped to layout lines by toLayoutIndex and
 * toLayoutEnd, where null means the first line or one past the last. The isMeasuring flag set by
 * measure decides, at the next rebuild, whether the layout is built for measuring or for display.
 * The node's character and paragraph property overrides are passed into every layout built.
 */
package unnamed;

import com.qo.logger.Logger;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;

import com.qo.android.quickword.QWImageSpan;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;
import com.qo.android.spans.QOAlignmentSpan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;

/**
 * Layout node for one paragraph.
 */
public final class ParagraphNode extends LayoutNode {

    /** The width the paragraph is laid out in: the width of the open document's body text. */
    public final int getLayoutWidth() {
        // Read from the shared document layout on every call, so the value follows the current
        // text width rather than one captured at construction.
        return Quickword.getInstance().getPageControl().getDocumentLayout().getTextWidth();
    }
    private static final Logger LOG = Logger.getLogger(ParagraphNode.class);
    private XParagraph paragraph;

    /**
     * Keys are boxed int widths and values are TextLayout objects. Entries are added by measure
     * when isCachedWidth is true and by getLayoutAt when layout caching is enabled, and
     * clearLayout empties the map.
     */
    private HashMap layoutCache = new HashMap();

    /** this is the wrapped paraLayout for rendering */
    private TextLayout layout;

    /**
     * Holds the last isCachedWidth passed to measure. rebuildLayout reads it to turn off
     * enableCache, additional content and margin/padding generation, and to pick the stub's width
     * and justification when a build fails.
     */
    private boolean isMeasuring;

    /**
     * Optional overrides; when either one is non-null, hasOverrides turns off the layout's
     * enableCache and additional-content flags.
     */
    private XCharacterProperties characterProps;
    private XParagraphProperties paragraphProps;

    public ParagraphNode(XParagraph paragraph, XParagraphProperties paragraphProps,
                         XCharacterProperties characterProps) {
        this.paragraph = paragraph;
        this.characterProps = characterProps;
        this.paragraphProps = paragraphProps;
    }

    private int toLayoutIndex(final TextPosition textPosition) {
        return textPosition != null ? this.layout.getLineForOffset(textPosition.index) : 0;
    }

    /**
     * A null end gives the line count, so callers that use e - 1 reach the last line; a position
     * gives the line containing its offset, which callers treat as the exclusive end.
     */
    private int toLayoutEnd(final TextPosition textPosition) {
        return textPosition != null ? this.layout.getLineForOffset(textPosition.index)
                                    : this.layout.getLineCount();
    }

    /**
     * Adds diff to startAt of every run after the first PICTURE run, leaving runs whose startAt is
     * -1 unchanged; the picture run and the runs before it keep their starts. For example, runs
     * [text, picture, text at 12] with diff -3 become [text, picture, text at 9].
     */
    private static void adjustRunStarts(final int diff,
            final Object[] runs) {
        if (runs == null || runs.length == 0) {
            return;
        }

        // Shift the starts of the runs that follow the first run of type 4.
        boolean skip = false;
        for (int i = 0; i < runs.length; i++){
            final XCharacterRun run = (XCharacterRun) runs[i];
            if (skip && run.startAt != -1) {
                run.startAt += diff;
            }

            if (!skip && run.getKind() == XCharacterRun.PICTURE) {
                skip = true;
            }
        }
    }

    private boolean hasOverrides() {
        return this.characterProps != null || this.paragraphProps != null;
    }

    /**
     * Static counters shared by all instances. totalLayoutMillis accumulates the wall time of each
     * successful rebuildLayout.
     */
    private static int warmMillis, totalLayoutMillis, spare1, spare2;


    ////////////////////////////////////////////////////////////////////////////

    /**
	 * get the height with current layout.
	 * 
	 * @return units in logical pixels
	 */
    @Override
    public final float getHeight() {
        // Without a layout this falls back to the height stored by the last rebuild, which is -1
        // if no rebuild has run.
        return this.layout == null ? this.cachedHeight : this.layout.getTotalHeight();
    }

    /**
	 * Layout the node with new width. When isCachedWidth is set, layouts
	 * are cached per width.
	 * 
	 * @param cw new layout width
	 * @return units in logical pixels
	 */
    @Override
    public final float measure(final int cw, final boolean isCachedWidth,
                               final float zoom) {
        // Stored before any rebuild, so rebuildLayout sees whether this call is a cached-width
        // measure.
        this.isMeasuring = isCachedWidth;
        // A rebuild is needed only when there is no layout or its max width differs from cw. An
        // equal width reuses the current layout at whatever zoom it was built with.
        if (this.layout == null || this.layout.getMaxWidth() != cw) {
            if (isCachedWidth) {
                // A cache hit swaps in the stored layout without rebuilding and without updating
                // cachedHeight.
                if (this.layoutCache.containsKey(cw)) {
                	this.layout = (TextLayout)this.layoutCache.get(cw);
                    return ((TextLayout) this.layoutCache.get(cw)).getTotalHeight();
                }
                // rebuildLayout sets both layout and cachedHeight, so the height returned below
                // belongs to the layout just built.
                this.rebuildLayout(cw, zoom);
                this.layoutCache.put(cw, this.layout);
            } else {
                rebuildLayout(cw, zoom);
            }
            return this.cachedHeight;
        } else {
            return this.layout.getTotalHeight();
        }
    }

    /**
     * Draw a paragraph onto the canvas.
     * 
     * @param canvas to draw
     * @param originX x-base
     * @param originY y-base
     * @param workPaint work paint
     * @param rc current style
     * @param start null means the first
     * @param end null means the last
     * @return the height actually painted, in logical pixels
     */
    @Override
    public final float draw(Canvas canvas,
								float originX, float originY,
								Paint workPaint, RenderContext rc, 
								final TextPosition start, final TextPosition end) {
        if (this.layout == null) {
            return 0f;
        }
        
        // A full range paints the whole paragraph height. A partial range uses the span from the
        // top of the start line to the bottom of the line before the end line.
        final float h = TextPosition.isFullRange(start, end) ?
                        this.getHeight() : this.measureWidth(start, end);
                
        // Layouts that report plain text are not painted here, but h is still returned so the
        // caller advances by it.
        if (!this.layout.isPlainText()) {
            // save returns the depth that restoreToCount goes back to, so the clip and translate
            // below do not carry over into later drawing.
            final int count = canvas.save();
            final int s = this.toLayoutIndex(start);
            final int e = this.toLayoutEnd(end);
            final float baseLine = this.layout.getLineTop(s);
            
            clipRect.set(0f, originY, this.getLineCount() + originX, originY + h);
            canvas.clipRect(clipRect);
            // Shifting up by the top of the start line puts line s at originY when only part of
            // the paragraph is drawn.
            canvas.translate(originX, originY - baseLine);
            this.layout.drawLines(canvas, rc, s, e);
            canvas.restoreToCount(count);
        }
        return h;
    }

    /** Collects the inline images of the lines between start and end. */
    @Override
    public final float collectImages(final ImageCollector imageCollector,
                                     final TextPosition start, final TextPosition end) {
        if (this.layout == null) {
            return 0f;
        }
        // bot uses e - 1 because e is exclusive; with a null end, e is the line count and e - 1 is
        // the last line.
        final int s = this.toLayoutIndex(start);
        final int e = this.toLayoutEnd(end);
        float top = this.layout.getLineTop(s);
        final float bot = this.layout.getLineBottom(e - 1);

        final List runs = this.paragraph.getRuns();
        for (int i = 0; i < runs.size(); i++) {
            final XCharacterRun run0 = (XCharacterRun) runs.get(i);
            // The loop stops at the first run whose line is at or past e, so no later run is
            // checked after that.
            final int l0 = this.layout.getLineForOffset(run0.startAt);
            if (l0 >= e) {
                break;

            } else if (l0 >= s) {
                // Only runs whose image span is non-null and reports itself inline are collected.
                // Each image is placed at x 0 and at its own line's top, measured from the top of
                // the layout rather than from line s.
                final QWImageSpan image = (QWImageSpan) run0.getProperties().imageSpan;
                if (image != null && image.isInline()) {
                    imageCollector.setOffset(0f, this.layout.getLineTop(l0));
                    final float wrapIndent = this.layout.getLayoutWidth();
                    imageCollector.images.add(new CollectedImage(imageCollector.offsetX, imageCollector.offsetY,
                                                                 image, wrapIndent, (byte) 0));
                    imageCollector.finishImage();
                }
            }
        }
        // The same line span that measureWidth reports for these positions.
        return bot - top;
    }

    /**
     * Get measure width.
     * @param start postion
     * @param end postion
     */
    @Override
    public final float measureWidth(final TextPosition start, final TextPosition end) {
        if (this.layout == null) {
            return 0f;
        } else {
            final int s = this.toLayoutIndex(start);
            final int e = this.toLayoutEnd(end);
            final float top = this.layout.getLineTop(s);
            return this.layout.getLineBottom(e - 1) - top;
        }
    }

    
    /** @return the maximum width of the current layout, or the cached index without a layout */
    @Override
    public final int getLineCount() {
        return this.layout == null ? this.cachedIndex: this.layout.getMaxWidth();
    }

    /**
     * get the layout for the given width.
     * @param cw cellWidth
     * @param zoom ZOOM
     */
    public final TextLayout getLayoutAt(final int cw, final float zoom) {
        // With caching enabled, layouts are built at the maximum zoom and stored per width, so the
        // zoom argument is ignored in this branch. Without caching, each change of width rebuilds
        // at the given zoom and nothing is stored.
        if(Quickword.getInstance().getSettings().isLayoutCacheEnabled()){
            final float sampleZoom = ZoomController.getMaxZoom();

            if(layout != null && layout.getMaxWidth() == cw){
                return layout;
            }
            // A cached layout becomes current; a miss is built and stored under cw.
            if(layoutCache.containsKey(cw)){
                this.layout = (TextLayout)layoutCache.get(cw);
            }else{
                rebuildLayout(cw, sampleZoom);
                layoutCache.put(cw, this.layout);
            }
        }else{
            if(layout != null && layout.getMaxWidth() == cw){
                return layout;
            }
            rebuildLayout(cw, zoom);
        }
        
        return layout;
    }

    /** Returns the paragraph text. */
    public final String getText() {
        // Reads the first element of the paragraph content as its char array. This goes through
        // getParagraph, so it may look the paragraph up and post the long-text message.
        return new String((char[])this.getParagraph().getContent()[0]);
    }

    /** get the paragraph.
     * Sends an alert message when the paragraph text is longer than
     * 10000 characters.
     */
    public final XParagraph getParagraph() {
        if (this.paragraph == null) {
            // A node built without a paragraph finds it through the editor on first use and keeps
            // it for later calls.
            this.paragraph = MVBaseEditor.findParagraph(this);
        }
        // Paragraphs longer than 10000 characters post message 15.
        if(this.paragraph.getText().length() > 10000){
            Message msg = new Message();
            msg.what = 15;             
            Quickword.getInstance().getHandler().sendMessage(msg);
        }
        return this.paragraph;
    }

    /** reset the layout */
    @Override
    public final void reset() {
        // Only the current layout is dropped. layoutCache entries survive, so measure or
        // getLayoutAt may bring back a cached layout for a width without rebuilding; clearLayout
        // drops both.
        this.layout = null;
    }

    /**
     * Replaces the text from the start of the first PICTURE run up to the start of the next later
     * run that has one with the decimal digits of index, then shifts the later run starts by the
     * change in length. Example: text of length 20, picture at 5, next run at 6, index 12 gives
     * mid of length 7 and diff 7 - 6 = 1. Without a picture run or a layout, nothing changes.
     * Without a following run, the rest of the text is dropped.
     */
    public final void replaceRange(final int index) {
        int s = -1, e = -1;
        
        final List runs = this.paragraph.getRuns();
        if (runs != null && runs.size() != 0) {
            for (Iterator i = runs.iterator(); i.hasNext();) {
                final XCharacterRun run0 = (XCharacterRun)i.next();
                if (run0.getKind() == XCharacterRun.PICTURE) {
                    s = run0.startAt;
                    break;
                }
            }

        }
        
        // The second pass finds e as the first run after the picture whose startAt is not -1,
        // using the same skip rule as adjustRunStarts.
        final List runs2 = this.paragraph.getRuns();
        if (runs2 != null && runs2.size() != 0) {
            boolean skip = false;
            for (Iterator i = runs2.iterator(); i.hasNext();) {
                final XCharacterRun run0 = (XCharacterRun) i.next();
                if (skip && run0.startAt != -1) {
                    e = run0.startAt;
                    break;
                }
                if (!skip && run0.getKind() == XCharacterRun.PICTURE) {
                    skip = true;
                }
            }
        }
        
        if (s != -1 && this.layout != null) {
            final StringBuffer sb = new StringBuffer();
            sb.append(this.layout.getChars());
                        
            final String b = sb.substring(0, s);
            String a = "";
            if (e != -1 && e < sb.toString().length()) {
                a = sb.substring(e);
            }
            // Replace the range with the index
            String mid = b + index;
            // diff is the new end of the replaced range minus its old end, e. When there is no e,
            // the old end is the whole text length.
            int diff = mid.length() - (e != -1 ? e : sb.toString().length());
            adjustRunStarts(diff, this.layout.getRuns());
            this.layout.setText(mid + a);
        }
    }

    /** Parses the given text as an index and stores it as the selection start. */
    public final void setTextIndex(String st) {
        // Null or empty input leaves selectionStart unchanged, as does a string that parseIndex
        // rejects with IllegalArgumentException or one that parses to -1.
        if (st == null || "".equals(st)) {
            return;
        }
        int selectionStart = -1;
        try {
            selectionStart = IntentUtils.parseIndex(st);
        } catch (IllegalArgumentException e) {}
        if (selectionStart != -1) {
            this.selectionStart = selectionStart;
        }
    }

    /**
     * Get the bound of the caret at the node.
     * @param index the character offset
     * @param lineStart the line start
     * @param click use the line height instead of the bounds height
     * @param start may be null
     * @return |x:y:height|
     */
    public final float[] getCaretBounds(final int index, final boolean lineStart, 
               final boolean click, final TextPosition start) {
        final int s = toLayoutIndex(start);
        // get the horizontal character alignment
        float x0, y0, h0;
        final float top = this.layout.getLineTop(s);
        final int l0 = layout.getLineForOffset(index);
        y0 = this.layout.getLineTop(l0);
        h0 = this.layout.getLineWidth(l0) - y0;
        final RectF r = new RectF();
        final boolean omg = lineStart && l0 > 0 && this.layout.getLineStart(l0) == index;
        if (omg) {
            this.layout.getLineBounds(l0 - 1, r);
            x0 = r.right;
        } else {
            this.layout.getLineBounds(l0, r);
            x0 = this.layout.getHorizontalPosition(index);
        }

        // now return the data
        return new float[] { x0, y0 - top, click ? h0 : r.height() };
    }

    /** Clears the layout cache and the current layout. */
    public void clearLayout(){
        layoutCache.clear();
        layout = null;
    }

    private void rebuildLayout(int c, float zoom) {
        try {
            final long start = System.currentTimeMillis();
            // Both flags are off while measuring or when overrides exist; margin and padding
            // generation is off only while measuring.
            final boolean enableCache = !this.isMeasuring && !this.hasOverrides();
            final boolean collectAdditionalContent = !this.isMeasuring && !this.hasOverrides();
            final boolean genParaMargPadds = !this.isMeasuring;

            // getParagraph may look the paragraph up and post the long-text message before the
            // layout is built.
            this.layout = LayoutUtils.createLayout(this.getParagraph(), c, zoom,
                                                   enableCache, collectAdditionalContent, genParaMargPadds,
                                                   this.paragraphProps, this.characterProps);
            totalLayoutMillis = (int) (System.currentTimeMillis() - start + totalLayoutMillis);
            this.cachedHeight = this.layout.getTotalHeight();
        } catch (Exception e) {
            // Any exception falls back to a stub layout with no characters and one empty run, so
            // callers still get a non-null layout and a height.
            LOG.error("rebuildStaticLayout() failed. Using stub. " + "text: " + this.paragraph.getText()
                      + ", runs: "
                      + ArrayUtils.arrayToString((Object[]) this.paragraph.getContent()[1]), e);
            final XCharacterRun run = new XCharacterRun("");

            String font;

            // The stub run's typeface depends on the editor host's format: format 1 picks one
            // default font and any other value picks the other.
            if (Quickword.getInstance().getEditorHost().format == 1) {
                font = "Times New Roman";
            } else {
                font = "Calibri";
            }
            run.getProperties().typefaceFontName = font;
            final XCharacterRun[] spFin = { run };
            final char[] d = ArrayUtils.EMPTY_CHARS;
            // When measuring, the stub gets an unbounded width and the measuring justification.
            // Otherwise it gets half the requested width and the default justification.
            final int width = isMeasuring ? Integer.MAX_VALUE : c / 2;
            final Justification just = isMeasuring ? LayoutUtils.justifyMeasuring : LayoutUtils.justifyDefault;
            final ParagraphStyle2 style = new ParagraphStyle2(new QOAlignmentSpan(
                0), new ColorValue(0f, "auto", LayoutUtils.defaultColor), new int[] { 0, 0, 0, 0 });
            style.leftAligned = true;
            this.layout = new TextLayout(d, spFin, style, RenderContext.DEFAULT, c, zoom, width, just);
            // cachedHeight is taken from the stub as well, so it matches the layout now in place.
            this.cachedHeight = this.layout.getTotalHeight();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    private RectF clipRect = new RectF();
}
