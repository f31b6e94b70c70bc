/*
 * Keeps one layout node per document block, made lazily by BlockFactory and cached under the block
 * or a LayoutKey. It also answers the page view's questions about widths, positions, carets and
 * pages by delegating to PageControl and its layout. locate walks a text position down through
 * nested table cells, measuring nodes at the current scale, to find a paragraph's node and its
 * offset. Subclasses override the view-specific answers, and a block change must be passed to
 * onBlockChanged or invalidateBlock so a stale node is not reused.
 */
package unnamed;

import android.graphics.Canvas;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.model.XBlockCollection;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTable;

/**
 * How the page view lays out and draws the document: the page layout (PageLayoutDelegate) or the
 * reading view (ReflowPageDelegate). The base keeps the layout nodes of the document's blocks,
 * each under its block, and answers for the page layout where a view does not override.
 */
public abstract class DrawDelegate implements ConversionContext {

    protected final PageControl pageView;
    protected final Quickword app;
    /** The zoom the nodes are laid out at. */
    protected float scale = 1f;
    /**
     * Keys are XPOIBlock objects (createLayout, cacheLayout) or LayoutKey objects (storeLayout);
     * values are LayoutNode.
     */
    protected final Map layoutCache = new HashMap();
    /** Set once the view has been laid out and can be drawn. */
    protected boolean initialized;
    /** A table edit whose relayout waits for the next frame. */
    protected TextPosition2 pendingPosition;

    protected DrawDelegate(final Quickword app, final PageControl pageView) {
        this.app = app;
        this.pageView = pageView;
    }

    // ---- the layout nodes of the blocks

    /** The node of a block, made (and kept) on first use; the given properties stand in for its own. */
    public final LayoutNode createLayout(final XPOIBlock block, final XParagraphProperties paragraphProps,
            final XCharacterProperties characterProps) {
        // The properties only matter when a paragraph node is first made. A cached node is
        // returned as it is, whatever properties are passed.
        LayoutNode node = (LayoutNode) layoutCache.get(block);
        if (node == null) {
            final TableSource source = pageView.getModel().getTableSource();
            if (block instanceof XParagraph) {
                node = BlockFactory.createParagraphBlock((XParagraph) block, app, source, paragraphProps, characterProps, this);
            } else if (block instanceof XTable) {
                node = BlockFactory.createTableBlock((XTable) block, app, source, this);
            } else {
                // Any block that is neither a paragraph nor a table is taken as an
                // XBlockCollection; another type would fail this cast.
                node = BlockFactory.createBlockCollection(app, (XBlockCollection) block, source, this);
            }
            layoutCache.put(block, node);
        }
        return node;
    }

    public final LayoutNode getNode(final int index) {
        // Passes no override properties, so a node first made here uses its block's own.
        return createLayout(pageView.getModel().getTableSource().getBlock(index), null, null);
    }

    /** The blocks of the document: one node each. */
    public final int getNodeCount() {
        // Zero when no model is loaded yet, which draw then reads as not ready.
        return pageView.getModel() == null ? 0 : pageView.getModel().getTableSource().getBlockCount();
    }

    /** The block has changed: its node is made again on next use. */
    public final void invalidateBlock(final XPOIBlock block) {
        layoutCache.remove(block);
    }

    public final void cacheLayout(final XPOIBlock block, final LayoutNode node) {
        layoutCache.put(block, node);
    }

    /** Keeps a node under its block's key, laid out now when measure is set. */
    public final void storeLayout(final LayoutKey key, final LayoutNode node, final boolean measure) {
        // This replaces any node already under the key. Measuring uses the width of block 0.
        layoutCache.put(key, node);
        if (measure) {
            node.measure(getParagraphWidth(0), false, scale);
        }
    }

    /**
     * The node of the paragraph at the position (in table cells too); offset receives where that
     * paragraph starts in its top-level block, {x, y}.
     */
    private LayoutNode locate(final TextPosition2 textPos, final float[] offset) {
        // Level 0 of the position names the top-level block. It is measured at that block's
        // paragraph width before its cells are looked into.
        LayoutNode node = getNode(textPos.getStartIndex(0));
        int width = getParagraphWidth(textPos.getStartIndex(0));
        node.measure(width, false, scale);
        // Each table level adds the cell's x and y, then the heights (from measure) of the cell's
        // paragraphs before the target. For example, a cell at (10, 40) with two earlier
        // paragraphs 18 and 22 high gives {10, 80}. The walk stops early when a level is not a
        // table.
        for (int level = 0; level < textPos.getDepth() - 1 && node instanceof TableBlock; level++) {
            final TableBlock table = (TableBlock) node;
            final float[] cell = table.getCellBounds(textPos.getRowIndex(level), textPos.getCellIndex(level));
            // Adds with +=, so the caller must pass a zeroed array.
            offset[0] += cell[0];
            offset[1] += cell[1];
            // Inner nodes are laid out in the cell's width, cell[2], truncated to int.
            width = (int) cell[2];
            final List nodes = table.getCell(textPos.getRowIndex(level), textPos.getCellIndex(level));
            // Clamped to the last node of the cell, so an index past the end lands on the cell's
            // final paragraph.
            final int index = Math.min(textPos.getStartIndex(level + 1), nodes.size() - 1);
            for (int i = 0; i < index; i++) {
                offset[1] += ((LayoutNode) nodes.get(i)).measure(width, false, scale);
            }
            node = (LayoutNode) nodes.get(index);
            node.measure(width, false, scale);
        }
        return node;
    }

    /** Where the paragraph at the position starts in its top-level block, {x, y}. */
    public final float[] getParagraphOffset(final TextPosition2 textPos) {
        final float[] offset = new float[2];
        locate(textPos, offset);
        return offset;
    }

    /** The text layout of the paragraph at the position, as laid out now. */
    public TextLayout getLayout(final TextPosition2 textPos) {
        final LayoutNode node = locate(textPos, new float[2]);
        // Null when the position ends on a table or a collection rather than a paragraph.
        return node instanceof ParagraphNode ? ((ParagraphNode) node).getLayoutAt(node.getLineCount(), scale) : null;
    }

    public void clearCache() {
        layoutCache.clear();
    }

    // ---- what the page view asks; the page layout's answers

    /** The width the paragraphs of the block are laid out in. */
    public int getParagraphWidth(final int pos) {
        return pageView.getTextWidth();
    }

    public int getPageWidth(final TextPosition2 textPosition) {
        return pageView.getWidth();
    }

    /** The position at the top of the view. */
    public TextPosition2 getStartPosition() {
        // hitTest works in content coordinates, so the view's top is the scroll offset.
        return pageView.getLayout().hitTest(0, pageView.getScrollY());
    }

    /** The position at a point of the view. */
    public TextPosition2 getPositionAt(final float x, final float y) {
        // Adds the scroll offset to turn a view point into content coordinates.
        return pageView.getLayout().hitTest(x, y + pageView.getScrollY());
    }

    /** The page set-up of the section that holds the position. */
    public XSectionProperties getSectionProperties(final TextPosition2 textPos) {
        return pageView.getModel().getSectionProperties();
    }

    public void setZoomScale(final float scale) {
        this.scale = scale;
    }

    /** Draws the view; the base marks it drawable once the document has blocks. */
    public void draw(final Canvas canvas, final int width, final int height, final int scrollX, final int scrollY) {
        // The page layout draws nothing here; it only records whether there is anything to draw.
        initialized = getNodeCount() > 0;
    }

    /** Scrolls the view to show the position. */
    public void ensureVisible(final TextPosition2 textPosition) {
        pageView.moveTo(textPosition);
    }

    public void keepSelectionVisible(final TextPosition2 start, final TextPosition2 end) {
        pageView.showPosition(end);
    }

    /** A block was replaced (old or new null where one was removed or added): its node goes. */
    public void onBlockChanged(final XPOIBlock oldBlock, final TextPosition2 textPos, final XPOIBlock newBlock) {
        // A newly added block needs no step here; its node is made on first use.
        if (oldBlock != null) {
            invalidateBlock(oldBlock);
        }
    }

    public boolean hasPages() {
        return pageView.getLayout().getPageCount() > 0;
    }

    /** A drag moved the view; false where the view scrolls itself. */
    public boolean onScroll(final float distance) {
        return false;
    }

    public int getCurrentPageIndex() {
        return pageView.getCurrentPage();
    }

    /** A sideways drag: the pages are as wide as the view, nothing moves. */
    public void scrollBy(final float deltaX) {
    }

    public float[] getPageOffset(final TextPosition2 textPosition) {
        // Same as the cursor offset; the base class reads neither flag.
        return getCursorOffset(textPosition, false, true);
    }

    /** Where the cursor at the position stands in the view: {x, y, height}. */
    public float[] getCursorOffset(final TextPosition2 textPos, final boolean isOffsetEnd, final boolean includeScale) {
        // May be null when the layout has no caret for the position; null is returned as it is.
        final float[] caret = pageView.getLayout().getCaret(textPos);
        if (caret != null) {
            // Turns content coordinates into view coordinates by subtracting the scroll offsets.
            caret[0] -= pageView.getScrollX();
            caret[1] -= pageView.getScrollY();
        }
        return caret;
    }

    public int getItemsPerPage() {
        return 1;
    }

    /** The pages. */
    public int getLineCount() {
        return pageView.getLayout().getPageCount();
    }
}
