/*
 * getBorderLines builds one BorderLine per side by scanning the selection. read visits only the
 * cells on that side and takes the first value it finds, together with that cell's colour. Any
 * later value that differs turns the style into -1. A side that visited no cells ends with style
 * 0.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The border lines of the selected cells, read from their formats: one BorderLine a side (the
 * four edges, and the lines between rows and between columns when the selection has more than
 * one). A side whose cells disagree has style -1.
 */
public final class BorderState {
    private final SheetModel model;

    public BorderState(SheetModel model) {
        this.model = model;
    }

    public final Set<BorderLine> getBorderLines() {
        CellRange s = model.selection;
        // BorderLine does not override equals, so every line added here stays a separate entry.
        Set<BorderLine> lines = new HashSet<BorderLine>();
        lines.add(read(BorderSide.TOP, s));
        lines.add(read(BorderSide.BOTTOM, s));
        lines.add(read(BorderSide.LEFT, s));
        lines.add(read(BorderSide.RIGHT, s));
        // The inner lines are read only when the selection spans more than one row or column.
        if (s.lastRow > s.firstRow) {
            lines.add(read(BorderSide.HORIZONTAL, s));
        }
        if (s.lastColumn > s.firstColumn) {
            lines.add(read(BorderSide.VERTICAL, s));
        }
        return lines;
    }

    private BorderLine read(BorderSide side, CellRange s) {
        // -2 marks "no cell visited yet"; -1 means the visited cells disagreed.
        int style = -2;
        int color = 0;
        for (int r = s.firstRow; r <= s.lastRow; r++) {
            for (int c = s.firstColumn; c <= s.lastColumn; c++) {
                int value;
                // HORIZONTAL reads the top border of every row after the first, and VERTICAL the
                // left border of every column after the first. Example: one column over rows 1 to
                // 3 with top styles 1 and 1 gives 1; with 1 and 2 it gives -1.
                if (side == BorderSide.TOP && r == s.firstRow || side == BorderSide.HORIZONTAL && r > s.firstRow) {
                    value = format(r, c).borderTop;
                } else if (side == BorderSide.BOTTOM && r == s.lastRow) {
                    value = format(r, c).borderBottom;
                } else if (side == BorderSide.LEFT && c == s.firstColumn || side == BorderSide.VERTICAL && c > s.firstColumn) {
                    value = format(r, c).borderLeft;
                } else if (side == BorderSide.RIGHT && c == s.lastColumn) {
                    value = format(r, c).borderRight;
                } else {
                    continue;
                }
                if (style == -2) {
                    style = value;
                    // The colour comes from the first visited cell only; a different colour on a
                    // later cell does not mark the side as mixed.
                    color = format(r, c).borderColor;
                } else if (style != value) {
                    style = -1;
                }
            }
        }
        // -2 (no cell visited) becomes 0 and -1 stays -1; otherwise the common style is kept.
        return new BorderLine(side, style < 0 ? (style == -2 ? 0 : -1) : style, color);
    }

    private CellFormat format(int row, int column) {
        Cell cell = model.getCellAt(row, column);
        // A missing cell reads as the shared default format, so it counts as having the default
        // border values.
        return cell == null ? DEFAULT : cell.getFormat();
    }

    private static final CellFormat DEFAULT = new CellFormat();
}
