/*
 * Lays out a table cell as a vertical stack of child nodes. measure records the zoom, gives each
 * child the cell's inner width and sums their heights plus the top and bottom padding; getWidth
 * and the padding then use that zoom, which is 1 before the first measure. measureWidth and
 * getLineCount walk the same children.
 */
package unnamed;

import android.graphics.Paint;

import java.util.List;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;

/**
 * Layout node of one table cell: the nodes of the cell's blocks, laid out in the cell's own width
 * less its left and right padding, with its top and bottom padding around them.
 */
public final class CellNode extends LayoutNode {
    TableCellStyle cellStyle;
    /** The nodes of the cell's blocks, top to bottom. */
    private final List content;
    /** The cell's width in points. */
    private final float cellWidth;
    private float zoom = 1f;
    /** The cell's height at the last measure. */
    float lineHeight;
    /** The cell's fill, null when it has none. */
    public Paint background;

    public CellNode(TableCellStyle cellStyle, List content, float cellWidth) {
        this.cellStyle = cellStyle;
        this.content = content;
        this.cellWidth = cellWidth;
        // A shading colour of 0 means no fill, leaving background null.
        int color = cellStyle.getShadingColor();
        if (color != 0) {
            background = new Paint();
            background.setColor(color);
        }
    }

    /** The cell's width in pixels at the zoom of the last measure. */
    public final float getWidth() {
        return cellWidth * zoom;
    }

    /** The cell's left padding at the given zoom. */
    public final float getLeftMargin(float zoom) {
        return cellStyle.leftPadding * zoom;
    }

    public final float getMargin(float zoom) {
        return getLeftMargin(zoom);
    }

    public final List getContent() {
        return content;
    }

    public final XCharacterProperties getCharacterProperties() {
        return cellStyle.getCharacterProperties();
    }

    private float padding() {
        return (cellStyle.topPadding + cellStyle.bottomPadding) * zoom;
    }

    /** Lays out the cell's nodes in the cell's own width; cw is not used. */
    @Override
    public final float measure(int cw, boolean force, float zoom) {
        this.zoom = zoom;
        // Truncated to int: a 100-point cell with 5-point left and right padding at zoom 2 gives
        // 200 - 10 - 10 = 180.
        int inner = (int) (getWidth() - getLeftMargin(zoom) - TableCellStyle.rightPaddingOf(cellStyle) * zoom);
        float height = padding();
        for (int i = 0; i < content.size(); i++) {
            height += ((LayoutNode) content.get(i)).measure(inner, force, zoom);
        }
        // Both the cached height and lineHeight keep the total; with no children it is the padding
        // alone.
        cachedHeight = height;
        lineHeight = height;
        return height;
    }

    /** The height the cell's nodes take from start (in the first node) to end (in the last). */
    @Override
    public final float measureWidth(TextPosition start, TextPosition end) {
        float height = padding();
        int last = content.size() - 1;
        for (int i = 0; i <= last; i++) {
            // The start is passed only to the first child and the end only to the last, the others
            // get null; a single child gets both.
            height += ((LayoutNode) content.get(i)).measureWidth(i == 0 ? start : null, i == last ? end : null);
        }
        return height;
    }

    @Override
    public final int getLineCount() {
        int lines = 0;
        for (int i = 0; i < content.size(); i++) {
            lines += ((LayoutNode) content.get(i)).getLineCount();
        }
        return lines;
    }
}
