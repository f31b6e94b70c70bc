/*
 * Resolves text positions of a word document into paragraphs, tables, cells, layout nodes and view
 * coordinates, and turns points of the view back into positions. A position is read level by
 * level: each level holds a block index, and every outer level also the row and cell of the table
 * at that index. Geometry questions go to the page control's layout, usually after ensureLayout,
 * or in the reflow view to its draw delegate, and scroll offsets are removed to give view
 * coordinates. The walk methods visit every paragraph forwards or backwards and build each
 * position from a stack of {table, row, cell} entries. paragraphStarts uses such a walk so the
 * cursor can step between paragraphs.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import java.util.List;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * Finds the paragraphs of a word document: walks those of a body (a list of blocks) or of a block
 * with their positions, in document order or backwards, and finds the paragraph at a position or
 * at a point of the page view.
 */
public final class ParagraphLookup {

    /**
     * The caret of a position in view coordinates: {x, y, height}. At the start of a wrapped
     * line, lineStart puts it at the end of the line before.
     */
    public static float[] getCaretPosition(TextPosition2 position, PageControl pageControl, boolean lineStart, boolean click) {
        if (pageControl.isReflowView()) {
            // the reading view's caret is in view coordinates already
            return pageControl.getDrawDelegate().getCursorOffset(position, lineStart, true);
        }
        // The layout is brought up to date before its caret is read; that caret is in document
        // coordinates, so both scroll offsets are taken off below.
        pageControl.ensureLayout();
        float[] caret = pageControl.getLayout().getCaret(position, lineStart);
        // A position with no caret yields a zero caret instead of null, so callers can always
        // index the result.
        if (caret == null) {
            return new float[] {0, 0, 0};
        }
        // Example: a layout caret {120, 900, 18} with scroll (0, 800) becomes {120, 100, 18}.
        return new float[] {caret[0] - pageControl.getScrollX(), caret[1] - pageControl.getScrollY(), caret[2]};
    }

    /** Whether a selection can run between two positions: both in the body, or both in one table cell. */
    public static boolean canExtendTo(TextPosition2 from, TextPosition2 to, PageControl pageControl) {
        // Positions at different depths can never share a cell, and a null end never allows a
        // selection.
        if (from == null || to == null || from.getDepth() != to.getDepth()) {
            return false;
        }
        // Only the outer levels are compared, because the innermost level is the paragraph inside
        // the shared cell and may differ; for one-level positions the loop does not run, so they
        // always match.
        for (int level = 0; level + 1 < from.getDepth(); level++) {
            if (from.getStartIndex(level) != to.getStartIndex(level) || from.getRowIndex(level) != to.getRowIndex(level)
                    || from.getCellIndex(level) != to.getCellIndex(level)) {
                return false;
            }
        }
        return true;
    }

    /** The table cell that holds a nested position. */
    public static XTableCell getTableCell(TextPosition2 position, TableSource body) {
        // Starts at the top-level block and goes down one table per outer level. Each step casts
        // to XTable, so every outer level must name a table or the cast fails.
        XPOIBlock block = body.getBlock(position.getStartIndex(0));
        XTableCell cell = null;
        for (int level = 0; level + 1 < position.getDepth(); level++) {
            cell = ((XTable) block).getCell(position.getRowIndex(level), position.getCellIndex(level));
            block = cell.getBlock(position.getStartIndex(level + 1));
        }
        // Stays null for a one-level position, since the loop never runs.
        return cell;
    }

    /** The table cell that holds a nested position and its layout node: {XTableCell, CellNode}. */
    public static Object[] getCellInfo(TextPosition2 position, TableSource body, DocumentCommandHandler layout) {
        // Both elements come from separate descents of the same levels: the cell from getTableCell
        // and the node from getStructurePath.
        return new Object[] {getTableCell(position, body), getStructurePath(position, body, layout)[1]};
    }

    /** The innermost table that holds a nested position. */
    public static XTable findTable(TextPosition2 position, TableSource body) {
        XPOIBlock block = body.getBlock(position.getStartIndex(0));
        // Stops one level sooner than getTableCell (level + 2), so it ends on the table that holds
        // the innermost cell. Example: depth 3 runs once and returns the table nested in the
        // top-level table's cell.
        for (int level = 0; level + 2 < position.getDepth(); level++) {
            block = ((XTable) block).getCell(position.getRowIndex(level), position.getCellIndex(level)).getBlock(position.getStartIndex(level + 1));
        }
        return (XTable) block;
    }

    /** Whether two positions stand in the same table (in any of its cells). */
    public static boolean isSameTable(TextPosition2 first, TextPosition2 second) {
        // isNested is checked only on the first position; the equal-depth test carries that to the
        // second.
        if (!first.isNested() || first.getDepth() != second.getDepth()) {
            return false;
        }
        // Every outer table and cell down to the innermost table must match; the cells of that
        // innermost table may differ.
        for (int level = 0; level + 2 < first.getDepth(); level++) {
            if (first.getStartIndex(level) != second.getStartIndex(level) || first.getRowIndex(level) != second.getRowIndex(level)
                    || first.getCellIndex(level) != second.getCellIndex(level)) {
                return false;
            }
        }
        // Finally the innermost table's own block index, at depth - 2, must match; at depth 2 this
        // compares the top-level table index only.
        return first.getStartIndex(first.getDepth() - 2) == second.getStartIndex(second.getDepth() - 2);
    }

    /** The paragraph under a point of the page view, or null. */
    public static XParagraph findParagraphAt(float x, float y, PageControl pageControl) {
        // Unlike positionAt, no layout is ensured before the hit test.
        TextPosition2 position = hitTest(x, y, pageControl);
        return position == null ? null : getParagraph(position);
    }

    /** How an offset of a paragraph drawn in a layout node stands to a position: below 0 before it, 0 at it, above 0 after it. */
    public static int compare(TextPosition offset, TextPosition2 position, int level, LayoutNode node) {
        // Only the cursor offsets count; level and node are not used. Example: offset index 5
        // against cursor 3 gives 2, which means after it.
        return offset.index - position.getCursorPos();
    }

    /**
     * The part of the paragraph at a position that a table's layout node draws between two
     * offsets ({start, end}, null for an open end), or null when the node draws no part of it.
     */
    public static TextPosition[] getVisibleRange(TextPosition2 position, LayoutNode node, TextPosition start, TextPosition end) {
        // A table node holding a nested position is taken to draw the whole given range; other
        // nodes and body positions give null.
        if (!(node instanceof TableBlock) || !position.isNested()) {
            return null;
        }
        return new TextPosition[] {start, end};
    }

    /** Where the paragraph at a position stands in a table's layout node: {x, y} from the node's top left. */
    public static float[] getOffsetInNode(TextPosition2 position, LayoutNode node, TextPosition start, TextPosition end) {
        // Takes the running app's page control rather than a parameter, and does not call
        // ensureLayout first.
        PageControl pageControl = Quickword.getInstance().getPageControl();
        // Reads the caret at cursor 0 of the paragraph and at cursor 0 of the top-level block; the
        // difference in y is how far the paragraph lies down the table.
        float[] paragraph = pageControl.getLayout().getCaret(new TextPosition2(position, 0));
        float[] table = pageControl.getLayout().getCaret(new TextPosition2(position.getStartIndex(0), 0));
        if (paragraph == null) {
            return new float[] {0, 0};
        }
        // x is always 0. Example: a paragraph caret at y 340 and a table caret at y 300 give {0,
        // 40}.
        return new float[] {0, table == null ? 0 : paragraph[1] - table[1]};
    }

    private ParagraphLookup() {
    }

    /** The position at (x, y) in the node of the block at index (in a table, in the cell there). */
    public static TextPosition2 findPosition(int index, LayoutNode node, float x, float y, float scale) {
        if (node instanceof TableBlock) {
            TableBlock table = (TableBlock) node;
            for (int row = 0; row < table.getLineCount(); row++) {
                // A row is skipped while the next row starts at or above y. Example: row tops 0,
                // 20 and 50 with y 30 skip row 0 (20 <= 30) and keep row 1 (50 > 30); the last row
                // catches any point below.
                if (row < table.getLineCount() - 1 && table.getCellBounds(row + 1, 0)[1] <= y) {
                    continue;
                }
                int c = 0;
                // Columns follow the same rule: the cell advances while the next cell's left edge
                // is at or before x, so a point past the right edge stays in the last cell.
                while (c < table.getCellCount(row) - 1 && table.getCellBounds(row, c + 1)[0] <= x) {
                    c++;
                }
                float[] cell = table.getCellBounds(row, c);
                List nodes = table.getCell(row, c);
                float top = cell[1];
                // The cell's nodes are stacked down from the cell top. The first node whose bottom
                // passes y is taken, and the last node catches points below all of them.
                for (int i = 0; i < nodes.size(); i++) {
                    LayoutNode inner = (LayoutNode) nodes.get(i);
                    if (i == nodes.size() - 1 || top + inner.getHeight() > y) {
                        // Recurses with the point made relative to the cell's left edge and this
                        // node's top. The inner result is wrapped in this table's index, row and
                        // cell.
                        return new TextPosition2(index, row, c, findPosition(i, inner, x - cell[0], y - top, scale));
                    }
                    top += inner.getHeight();
                }
            }
        }
        if (node instanceof ParagraphNode) {
            // Gets the layout for the node's full line count at this scale; y picks the line and x
            // the char offset within that line.
            TextLayout layout = ((ParagraphNode) node).getLayoutAt(node.getLineCount(), scale);
            int line = layout.getLineForY(y);
            return new TextPosition2(index, layout.getOffsetForHorizontal(line, x));
        }
        // Any other node, or a table where no cell node was reached, gives cursor 0 of the block.
        return new TextPosition2(index, 0);
    }

    /**
     * Where the cursor at the position stands in its top-level block: {x, y of its line, the
     * line's height}; isOffsetEnd puts a position at the start of a wrapped line at the end of the
     * line before; without includeScale in unzoomed pixels.
     */
    public static float[] computeOffset(TextPosition2 position, TableSource blocks, DrawDelegate delegate, boolean isOffsetEnd,
            boolean includeScale) {
        float[] offset = delegate.getParagraphOffset(position);
        TextLayout layout = delegate.getLayout(position);
        // Without a text layout the result is the paragraph's offset with zero height.
        if (layout == null) {
            return new float[] {offset[0], offset[1], 0};
        }
        // The cursor is clamped to the text length, so a position past the end maps to the last
        // offset.
        int cursor = Math.min(position.getCursorPos(), layout.getChars().length);
        int line = layout.getLineForOffset(cursor);
        float x = layout.getHorizontalPosition(cursor);
        if (isOffsetEnd && line > 0 && layout.getLineStart(line) == cursor) {
            line--;
            x = layout.getLineWidth(line);
        }
        float top = layout.getLineTop(line);
        float[] result = {offset[0] + x, offset[1] + top, layout.getLineBottom(line) - top};
        float zoom = Quickword.getInstance().getPageControl().getScale();
        // Dividing by the zoom unscales all three values, and a zero zoom leaves them as they are.
        // Example: zoom 2 turns {200, 100, 30} into {100, 50, 15}.
        if (!includeScale && zoom > 0) {
            for (int i = 0; i < 3; i++) {
                result[i] /= zoom;
            }
        }
        return result;
    }

    /** The paragraph at the position has changed: its top-level block is laid out again. */
    public static void relayoutParagraph(TextPosition2 position, TableSource blocks, DrawDelegate delegate) {
        // Only the top-level block is laid out again, even for a position in a nested cell; an
        // index past the block count does nothing.
        int index = position.getStartIndex(0);
        if (index < blocks.getBlockCount()) {
            XPOIBlock block = blocks.getBlock(index);
            // The block is invalidated, and then a new layout is created and measured at the width
            // the delegate gives this index and at the delegate's scale.
            delegate.invalidateBlock(block);
            delegate.createLayout(block, null, null).measure(delegate.getParagraphWidth(index), false, delegate.scale);
        }
    }

    /** A cell of the table at the position has changed: the table is laid out again. */
    public static void relayoutCell(TextPosition2 position, TableSource blocks, DrawDelegate delegate) {
        // The top-level block of a cell position is its outermost table, so laying out that block
        // again covers the cell.
        relayoutParagraph(position, blocks, delegate);
    }

    /** The table at the position has changed: it is laid out again. */
    public static void relayoutTable(TextPosition2 position, TableSource blocks, DrawDelegate delegate) {
        relayoutParagraph(position, blocks, delegate);
    }

    /** Both positions are in the same top-level table. */
    public static boolean isInSameTable(TextPosition2 a, TextPosition2 b) {
        // Only the top-level index is compared, unlike isSameTable, so positions in different
        // nested tables of one outer table count as the same.
        return a.isNested() && b.isNested() && a.getStartIndex(0) == b.getStartIndex(0);
    }

    /** Walks the paragraphs of a body (a list of blocks) or a block, until the visitor says stop. */
    public static boolean walkParagraphs(Object blocks, ParagraphVisitor visitor) {
        // Starts with no enclosing tables; a false from the visitor stops the walk and is returned
        // here.
        return walk(blocks, visitor, null, false);
    }

    /** Walks them backwards, from the last. */
    public static boolean walkParagraphsBackward(Object blocks, ParagraphVisitor visitor) {
        return walk(blocks, visitor, null, true);
    }

    /** The position of the block at the index inside the tables that outer names ({table, row, cell} from the outermost). */
    private static TextPosition2 at(int index, List outer) {
        TextPosition2 position = new TextPosition2(index, 0);
        // Wraps from the innermost entry outwards so the outermost table becomes the first level.
        // Example: outer [{2,0,1},{0,3,0}] with index 4 gives table 2, row 0, cell 1, then block
        // 0, row 3, cell 0, then block 4 at cursor 0.
        for (int i = outer.size() - 1; i >= 0; i--) {
            int[] level = (int[]) outer.get(i);
            position = new TextPosition2(level[0], level[1], level[2], position);
        }
        return position;
    }

    private static boolean walk(Object blocks, ParagraphVisitor visitor, List outer, boolean backward) {
        if (outer == null) {
            // One list serves the whole walk; walkBlock pushes an entry before each cell and pops
            // it after.
            outer = new java.util.ArrayList();
        }
        // A single block is walked as index 0.
        if (blocks instanceof XPOIBlock) {
            return walkBlock((XPOIBlock) blocks, 0, visitor, outer, backward);
        }
        List list = (List) blocks;
        for (int n = 0; n < list.size(); n++) {
            // Going backward only mirrors the visiting order, so positions still carry each
            // block's real index.
            int i = backward ? list.size() - 1 - n : n;
            if (!walkBlock((XPOIBlock) list.get(i), i, visitor, outer, backward)) {
                return false;
            }
        }
        return true;
    }

    private static boolean walkBlock(XPOIBlock block, int index, ParagraphVisitor visitor, List outer, boolean backward) {
        // Blocks that are neither paragraphs nor tables are passed over and the walk goes on.
        if (block instanceof XParagraph) {
            return visitor.visit(at(index, outer), (XParagraph) block);
        }
        if (block instanceof XTable) {
            List rows = ((XTable) block).getRows();
            for (int rn = 0; rn < rows.size(); rn++) {
                // Rows and cells are both reversed, so a backward walk meets the last cell's
                // paragraphs first.
                int r = backward ? rows.size() - 1 - rn : rn;
                List cells = ((XTableRow) rows.get(r)).getCells();
                for (int cn = 0; cn < cells.size(); cn++) {
                    int c = backward ? cells.size() - 1 - cn : cn;
                    // Pushed before descending so at() includes this cell. It is popped before the
                    // stop check, which leaves the list balanced even when the visitor ends the
                    // walk.
                    outer.add(new int[] {index, r, c});
                    boolean go = walk(((XTableCell) cells.get(c)).getBlocks(), visitor, outer, backward);
                    outer.remove(outer.size() - 1);
                    if (!go) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The paragraph at a position of the open document (in a table cell too), or null. */
    public static XParagraph getParagraph(TextPosition2 position) {
        // Resolved through the app's open document rather than a passed body.
        XPOIBlock block = Quickword.getInstance().getDocument().getBlockAt(position);
        return block instanceof XParagraph ? (XParagraph) block : null;
    }

    /** The list item a position stands in: its paragraph where that is an item of a list, else none. */
    public static ListItem lookup(TextPosition2 position) {
        XParagraph paragraph = getParagraph(position);
        // A ListItem is always returned, holding null outside lists, so callers test its paragraph
        // rather than the result.
        return new ListItem(paragraph != null && paragraph.getList() != null ? paragraph : null);
    }

    /** What lookup finds. */
    public static final class ListItem {
        private final XParagraph paragraph;

        ListItem(XParagraph paragraph) {
            this.paragraph = paragraph;
        }

        /** The list item's paragraph, null where the position is in no list. */
        public XParagraph getParagraph() {
            return paragraph;
        }
    }

    /** The position at a point of the page view (view coordinates), or null. */
    public static TextPosition2 hitTest(float x, float y, PageControl pageControl) {
        // In page view only the vertical scroll is added back before the layout's hit test.
        if (pageControl.isReflowView()) {
            return pageControl.getDrawDelegate().getPositionAt(x, y);
        }
        return pageControl.getLayout().hitTest(x, y + pageControl.getScrollY());
    }

    /** The positions (cursor 0) of the document's paragraphs, tables' cells included, in order. */
    private static List paragraphStarts() {
        // Rebuilt by a full walk on every call, so each step across a paragraph boundary costs one
        // pass over the document.
        final List starts = new java.util.ArrayList();
        walkParagraphs(Quickword.getInstance().getDocument().body, new ParagraphVisitor() {
            @Override
            public boolean visit(TextPosition2 position, XParagraph paragraph) {
                starts.add(position);
                return true;
            }
        });
        return starts;
    }

    /** The position a char after this one, or the start of the next paragraph; the same at the document's end. */
    public static TextPosition2 nextPosition(TextPosition2 position, PageControl pageControl) {
        XParagraph paragraph = getParagraph(position);
        // Inside the paragraph the cursor steps one char. At the paragraph's length, or with no
        // paragraph, it moves to the next paragraph's start.
        if (paragraph != null && position.getCursorPos() < paragraph.getLength()) {
            return new TextPosition2(position, position.getCursorPos() + 1);
        }
        List starts = paragraphStarts();
        // The position is matched through its cursor-0 form with indexOf. When it is not found or
        // is the last one, the position comes back unchanged.
        int i = starts.indexOf(new TextPosition2(position, 0));
        return i >= 0 && i + 1 < starts.size() ? (TextPosition2) starts.get(i + 1) : position;
    }

    /** The position a char before this one, or the end of the paragraph before; the same at the document's start. */
    public static TextPosition2 previousPosition(TextPosition2 position, PageControl pageControl) {
        // A cursor above 0 steps back without checking the paragraph.
        if (position.getCursorPos() > 0) {
            return new TextPosition2(position, position.getCursorPos() - 1);
        }
        List starts = paragraphStarts();
        int i = starts.indexOf(new TextPosition2(position, 0));
        if (i <= 0) {
            return position;
        }
        TextPosition2 previous = (TextPosition2) starts.get(i - 1);
        // The previous paragraph's end is its length; for a 12-char paragraph that is cursor 12.
        return new TextPosition2(previous, getParagraph(previous).getLength());
    }

    /** The position at a point of the page view (view coordinates), or null. */
    public static TextPosition2 positionAt(float x, float y, PageControl pageControl) {
        // Unlike hitTest alone, the layout is ensured first.
        pageControl.ensureLayout();
        return hitTest(x, y, pageControl);
    }

    /** The position on the line below, under the caret; the same on the last line. */
    public static TextPosition2 lineBelow(TextPosition2 position, PageControl pageControl) {
        return lineAt(position, pageControl, true);
    }

    /** The position on the line above, over the caret; the same on the first line. */
    public static TextPosition2 lineAbove(TextPosition2 position, PageControl pageControl) {
        return lineAt(position, pageControl, false);
    }

    private static TextPosition2 lineAt(TextPosition2 position, PageControl pageControl, boolean below) {
        pageControl.ensureLayout();
        DocumentCommandHandler layout = pageControl.getLayout();
        float[] caret = layout.getCaret(position);
        if (caret == null) {
            return position;
        }
        // The probe below is 1.5 line heights under the caret top, about the middle of the next
        // line; the probe above is half a line height over the top. Example: top 100 and height 20
        // probe y 130 or 90.
        TextPosition2 target = layout.hitTest(caret[0], below ? caret[1] + caret[2] * 1.5f : caret[1] - caret[2] * 0.5f);
        float[] at = target == null ? null : layout.getCaret(target);
        // A hit on nothing, or on a caret with the same top, means there is no other line, so the
        // position is kept.
        return at == null || at[1] == caret[1] ? position : target;
    }

    /** The caret of a position in view coordinates: {x, top, height}; zeros before layout. */
    public static float[] getCursorCoordinates(TextPosition2 position, PageControl pageControl) {
        pageControl.ensureLayout();
        float[] caret = pageControl.getLayout().getCaret(position);
        // Only the vertical scroll is taken off here, whereas getCaretPosition also takes off the
        // horizontal one.
        return caret == null ? new float[3] : new float[] {caret[0], caret[1] - pageControl.getScrollY(), caret[2]};
    }

    /** As getCursorCoordinates; at the start of a wrapped line, lineEnd puts the caret at the end of the line before. */
    public static float[] getCoordinates(TextPosition2 position, PageControl pageControl, boolean lineEnd, boolean bottom) {
        pageControl.ensureLayout();
        float[] caret = pageControl.getLayout().getCaret(position, lineEnd);
        return caret == null ? new float[3] : new float[] {caret[0], caret[1] - pageControl.getScrollY(), caret[2]};
    }

    /** The position at the end of the position's line. */
    public static TextPosition2 lineEnd(TextPosition2 position, PageControl pageControl) {
        pageControl.ensureLayout();
        // The third element of getLineRange becomes the new cursor; with no line range the
        // position is kept.
        int[] line = pageControl.getLayout().getLineRange(position);
        return line == null ? position : new TextPosition2(position, line[2]);
    }

    /**
     * The innermost table a position stands in and its cell's layout node: {XTable, CellNode}
     * (the cell's fill, character properties, padding and drawn width); nulls outside tables.
     */
    public static Object[] getStructurePath(TextPosition2 position, TableSource source, DocumentCommandHandler layout) {
        // Body positions give {null, null}.
        if (!position.isNested()) {
            return new Object[2];
        }
        XPOIBlock block = source.getBlock(position.getStartIndex(0));
        // last is the innermost table's level; the outer levels are descended as in findTable.
        int last = position.getDepth() - 2;
        for (int level = 0; level < last; level++) {
            block = ((XTable) block).getCell(position.getRowIndex(level), position.getCellIndex(level)).getBlock(position.getStartIndex(level + 1));
        }
        XTable table = (XTable) block;
        int row = position.getRowIndex(last);
        int col = position.getCellIndex(last);
        XTableCell cell = table.getCell(row, col);
        // A new style is loaded for just this cell. An empty property set stands in when the table
        // has none, and an array of four null borders is passed.
        TableCellStyle style = new TableCellStyle();
        style.loadCell(table, row, col, table.getProperties() != null ? table.getProperties() : new org.apache.poi.xwpf.usermodel.XTableProperties(),
                cell.getProperties(), new org.apache.poi.xwpf.usermodel.BorderProperties[4], row, col);
        // The CellNode gets an empty node list and is built only from the style and the width the
        // layout gives the cell.
        return new Object[] {table, new CellNode(style, new java.util.ArrayList(), layout.getCellWidth(position))};
    }
}
