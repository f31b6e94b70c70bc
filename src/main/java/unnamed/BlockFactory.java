/*
 * Static helpers that turn POI XWPF blocks into layout nodes. Paragraphs map one to one, and
 * tables recurse through rows, cells and the blocks inside cells. A block collection becomes an
 * anonymous LayoutNode whose height is the sum of its children's heights. Block kinds other than
 * paragraphs and tables are dropped everywhere. Each node's startOffset is taken from its block's
 * key, linking the node back to the model.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.model.XBlockCollection;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/** Makes the layout nodes of a document's blocks: paragraphs, tables and groups of blocks. */
public final class BlockFactory {

    private BlockFactory() {
    }

    public static XCharacterRun copyRun(XCharacterRun run) {
        return run.copy();
    }

    /** A paragraph all of whose text is hidden takes no place in the layout. */
    public static boolean shouldSkip(XParagraph paragraph) {
        // An empty paragraph is never skipped, so it still takes a line.
        if (paragraph.getLength() == 0) {
            return false;
        }
        List runs = paragraph.getRuns();
        for (int i = 0; i < runs.size(); i++) {
            // A run whose hidden flag is unset (null) counts as visible, and one visible run is
            // enough to keep the paragraph.
            Boolean hidden = ((XCharacterRun) runs.get(i)).getProperties().getHidden();
            if (hidden == null || !hidden.booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /** The node of a paragraph, under the paragraph's key; the given properties stand in for its own. */
    public static ParagraphNode createParagraphBlock(XParagraph paragraph, Quickword quickword, TableSource source,
            XParagraphProperties paragraphProps, XCharacterProperties characterProps, ConversionContext ctx) {
        // Callers building tables and collections pass null for both property sets.
        ParagraphNode node = new ParagraphNode(paragraph, paragraphProps, characterProps);
        node.startOffset = paragraph.getKey();
        node.visible = true;
        return node;
    }

    /** The node of a table: the nodes of its cells' paragraphs, row by row. */
    public static TableBlock createTableBlock(XTable table, Quickword quickword, TableSource source, ConversionContext ctx) {
        TableBlock block = new TableBlock(table);
        block.startOffset = table.getKey();
        List rows = table.getRows();
        // Each cell gets its own list of nodes. Paragraphs and nested tables are converted, with
        // tables recursing into this method; any other block in a cell is left out.
        for (int r = 0; r < rows.size(); r++) {
            List cells = ((XTableRow) rows.get(r)).getCells();
            for (int c = 0; c < cells.size(); c++) {
                List nodes = new ArrayList();
                List blocks = ((XTableCell) cells.get(c)).getBlocks();
                for (int b = 0; b < blocks.size(); b++) {
                    Object inner = blocks.get(b);
                    if (inner instanceof XParagraph) {
                        nodes.add(createParagraphBlock((XParagraph) inner, quickword, source, null, null, ctx));
                    } else if (inner instanceof XTable) {
                        nodes.add(createTableBlock((XTable) inner, quickword, source, ctx));
                    }
                }
                // Every cell is added, even one with an empty node list, so the block's cells line
                // up with the table's rows and cells.
                block.addCell(r, nodes);
            }
        }
        return block;
    }

    /** The rows of a table. */
    public static int countRows(XTable table, TableSource source) {
        // Only rows are counted; cells and nested tables do not change the result.
        return table.getRows().size();
    }

    /**
     * The paragraph before a table would keep the space the table's rows need after it; the
     * model holds no spacing after paragraphs, so there is nothing to set.
     */
    public static void addSpacing(XParagraph paragraph, int rows) {
    }

    /** The node of a group of blocks: the nodes of its paragraphs and tables, one under the other. */
    public static LayoutNode createBlockCollection(final Quickword quickword, XBlockCollection collection, final TableSource source,
            final ConversionContext ctx) {
        final List nodes = new ArrayList();
        for (int i = 0; i < collection.getBlocks().size(); i++) {
            XPOIBlock block = (XPOIBlock) collection.getBlocks().get(i);
            if (block instanceof XParagraph) {
                nodes.add(createParagraphBlock((XParagraph) block, quickword, source, null, null, ctx));
            } else if (block instanceof XTable) {
                nodes.add(createTableBlock((XTable) block, quickword, source, ctx));
            }
        }
        // measure measures every child at the same width, force flag and zoom and adds the
        // heights, storing the sum in cachedHeight. Example: children of 20 and 35 give 55.
        // getLineCount reports the number of child nodes, not lines of text.
        LayoutNode group = new LayoutNode() {
            @Override
            public float measure(int cw, boolean force, float zoom) {
                float height = 0;
                for (int i = 0; i < nodes.size(); i++) {
                    height += ((LayoutNode) nodes.get(i)).measure(cw, force, zoom);
                }
                cachedHeight = height;
                return height;
            }

            @Override
            public int getLineCount() {
                return nodes.size();
            }
        };
        group.startOffset = collection.getKey();
        return group;
    }
}
