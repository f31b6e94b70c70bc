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

    private ParagraphLookup() {
    }

    // members that the reflow view's first-commit callers use
    /** The position at (x, y) in the node of the block at index (in a table, in the cell there). */
    public static TextPosition2 findPosition(int index, LayoutNode node, float x, float y, float scale) {
        if (node instanceof TableBlock) {
            TableBlock table = (TableBlock) node;
            for (int row = 0; row < table.getLineCount(); row++) {
                if (row < table.getLineCount() - 1 && table.getCellBounds(row + 1, 0)[1] <= y) {
                    continue;
                }
                int c = Math.max(0, Math.min((int) (x / table.getCellBounds(row, 0)[2]), table.getCellCount(row) - 1));
                float[] cell = table.getCellBounds(row, c);
                List nodes = table.getCell(row, c);
                float top = cell[1];
                for (int i = 0; i < nodes.size(); i++) {
                    LayoutNode inner = (LayoutNode) nodes.get(i);
                    if (i == nodes.size() - 1 || top + inner.getHeight() > y) {
                        return new TextPosition2(index, row, c, findPosition(i, inner, x - cell[0], y - top, scale));
                    }
                    top += inner.getHeight();
                }
            }
        }
        if (node instanceof ParagraphNode) {
            TextLayout layout = ((ParagraphNode) node).getLayoutAt(node.getLineCount(), scale);
            int line = layout.getLineForY(y);
            return new TextPosition2(index, layout.getOffsetForHorizontal(line, x));
        }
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
        if (layout == null) {
            return new float[] {offset[0], offset[1], 0};
        }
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
        if (!includeScale && zoom > 0) {
            for (int i = 0; i < 3; i++) {
                result[i] /= zoom;
            }
        }
        return result;
    }

    /** The paragraph at the position has changed: its top-level block is laid out again. */
    public static void relayoutParagraph(TextPosition2 position, TableSource blocks, DrawDelegate delegate) {
        int index = position.getStartIndex(0);
        if (index < blocks.getBlockCount()) {
            XPOIBlock block = blocks.getBlock(index);
            delegate.invalidateBlock(block);
            delegate.createLayout(block, null, null).measure(delegate.getParagraphWidth(index), false, delegate.scale);
        }
    }

    /** A cell of the table at the position has changed: the table is laid out again. */
    public static void relayoutCell(TextPosition2 position, TableSource blocks, DrawDelegate delegate) {
        relayoutParagraph(position, blocks, delegate);
    }

    /** The table at the position has changed: it is laid out again. */
    public static void relayoutTable(TextPosition2 position, TableSource blocks, DrawDelegate delegate) {
        relayoutParagraph(position, blocks, delegate);
    }

    /** Both positions are in the same top-level table. */
    public static boolean isInSameTable(TextPosition2 a, TextPosition2 b) {
        return a.isNested() && b.isNested() && a.getStartIndex(0) == b.getStartIndex(0);
    }

    /** Walks the paragraphs of a body (a list of blocks) or a block, until the visitor says stop. */
    public static boolean walkParagraphs(Object blocks, ParagraphVisitor visitor) {
        return walk(blocks, visitor, null, false);
    }

    /** Walks them backwards, from the last. */
    public static boolean walkParagraphsBackward(Object blocks, ParagraphVisitor visitor) {
        return walk(blocks, visitor, null, true);
    }

    /** The position of the block at the index inside the tables that outer names ({table, row, cell} from the outermost). */
    private static TextPosition2 at(int index, List outer) {
        TextPosition2 position = new TextPosition2(index, 0);
        for (int i = outer.size() - 1; i >= 0; i--) {
            int[] level = (int[]) outer.get(i);
            position = new TextPosition2(level[0], level[1], level[2], position);
        }
        return position;
    }

    private static boolean walk(Object blocks, ParagraphVisitor visitor, List outer, boolean backward) {
        if (outer == null) {
            outer = new java.util.ArrayList();
        }
        if (blocks instanceof XPOIBlock) {
            return walkBlock((XPOIBlock) blocks, 0, visitor, outer, backward);
        }
        List list = (List) blocks;
        for (int n = 0; n < list.size(); n++) {
            int i = backward ? list.size() - 1 - n : n;
            if (!walkBlock((XPOIBlock) list.get(i), i, visitor, outer, backward)) {
                return false;
            }
        }
        return true;
    }

    private static boolean walkBlock(XPOIBlock block, int index, ParagraphVisitor visitor, List outer, boolean backward) {
        if (block instanceof XParagraph) {
            return visitor.visit(at(index, outer), (XParagraph) block);
        }
        if (block instanceof XTable) {
            List rows = ((XTable) block).a_10();
            for (int rn = 0; rn < rows.size(); rn++) {
                int r = backward ? rows.size() - 1 - rn : rn;
                List cells = ((XTableRow) rows.get(r)).a_2();
                for (int cn = 0; cn < cells.size(); cn++) {
                    int c = backward ? cells.size() - 1 - cn : cn;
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
        XPOIBlock block = Quickword.getInstance().getDocument().getBlockAt(position);
        return block instanceof XParagraph ? (XParagraph) block : null;
    }

    /** The list item a position stands in: its paragraph where that is an item of a list, else none. */
    public static ListItem lookup(TextPosition2 position) {
        XParagraph paragraph = getParagraph(position);
        return new ListItem(paragraph != null && paragraph.a_2() != null ? paragraph : null);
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
        if (pageControl.isReflowView()) {
            return pageControl.getDrawDelegate().getPositionAt(x, y);
        }
        return pageControl.getLayout().hitTest(x, y + pageControl.getScrollY());
    }
}
