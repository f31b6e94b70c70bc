/*
 * The range is captured when the command is made, so later selection changes do not move it. apply
 * makes the range's sheet active and walks every cell for every line that has a known style. For
 * each cell it works out which of its sides lie on that line, then copies the line's style and
 * colour onto those sides through the border appliers. finish resets the selection to itself
 * afterwards.
 */
package unnamed;

import java.util.Set;

/**
 * Sets the border lines of the selected cells, as an action that can be undone: each edge line
 * goes on the cells along that edge, the lines between rows and columns on both cells beside
 * them. A line with style -1 (the cells disagree) is left as it is. The cell's border colour is
 * the colour of the last line set on it.
 */
public final class BorderCommand extends SheetAction {
    private final Set<BorderLine> lines;
    private final CellRange range;

    public BorderCommand(SheetModel model, Set<BorderLine> lines) {
        super(model);
        this.lines = lines;
        this.range = model.selection;
    }

    @Override
    protected final boolean apply() {
        boolean changed = false;
        model.setActiveSheetIndex(range.sheetIndex);
        for (BorderLine line : lines) {
            // Null lines and lines with a negative style (mixed, style -1) are left out entirely.
            if (line == null || line.style < 0) {
                continue;
            }
            for (int r = range.firstRow; r <= range.lastRow; r++) {
                for (int c = range.firstColumn; c <= range.lastColumn; c++) {
                    // The |= keeps changed true once any cell was touched, while the loop still
                    // visits every remaining cell.
                    changed |= apply(line, r, c);
                }
            }
        }
        return changed;
    }

    private boolean apply(BorderLine line, int r, int c) {
        // HORIZONTAL gives every row but the first a top side and every row but the last a bottom
        // side, so an inner line is written on both cells that share it. Example: rows 2 to 4 give
        // row 2 a bottom, row 3 a top and a bottom, and row 4 a top.
        boolean top = line.side == BorderSide.TOP && r == range.firstRow || line.side == BorderSide.HORIZONTAL && r > range.firstRow;
        boolean bottom = line.side == BorderSide.BOTTOM && r == range.lastRow || line.side == BorderSide.HORIZONTAL && r < range.lastRow;
        boolean left = line.side == BorderSide.LEFT && c == range.firstColumn || line.side == BorderSide.VERTICAL && c > range.firstColumn;
        boolean right = line.side == BorderSide.RIGHT && c == range.lastColumn || line.side == BorderSide.VERTICAL && c < range.lastColumn;
        if (!top && !bottom && !left && !right) {
            return false;
        }
        CellFormat f = model.editFormat(r, c);
        // the line as a spec cell whose sides the border appliers copy onto the cell: its style,
        // and its colour where it draws a line (a removed line leaves the cell's colour)
        CellFormat spec = new CellFormat();
        spec.borderTop = spec.borderBottom = spec.borderLeft = spec.borderRight = line.style;
        // Style 0 removes the line, so the spec keeps the cell's own colour rather than the
        // line's.
        spec.borderColor = line.style != 0 ? line.color : f.borderColor;
        CellContent2 from = new CellContent2(spec);
        CellContent2 to = new CellContent2(f);
        // Each side is copied from the spec to the cell's format by its own applier, and a cell on
        // a corner can receive two of them.
        if (top) {
            new HorizontalBorderApplier(model, from).applyTo(to);
        }
        if (bottom) {
            new BottomBorderApplier(model, from).applyTo(to);
        }
        if (left) {
            new OuterBorderApplier(model, from).applyTo(to);
        }
        if (right) {
            new VerticalBorderApplier(model, from).applyTo(to);
        }
        // True means the cell lay on one of the line's sides, whether or not its stored values
        // actually differed.
        return true;
    }

    /** The command is done: the views that follow the selection show its cells again. */
    public final void finish() {
        model.setSelectionRange(model.selection);
    }
}
