/*
 * Turns the active sheet's frozen row and column counts into pixel sizes and offsets through the
 * SheetModel. When told of changes, it asks the FreezePaneLayout to redraw or lay itself out
 * again. The constructor links itself to the layout and registers with the undo container's
 * singleton, so undoing or redoing a freeze calls onUpdate; selection changes also redraw. A null
 * layout is allowed and makes every redraw a no-op.
 */
package unnamed;

import com.qo.android.quicksheet.freezepane.ui.FreezePaneLayout;

/**
 * Keeps the grid's frozen panes: how wide and tall the frozen columns and rows of the active sheet
 * are on screen (in pixels at the zoom), and redraws the freeze lines when the selection, scroll,
 * zoom or structure of the sheet changes.
 */
public final class FreezePaneController implements CellSelectionListener, SheetScrollListener, SheetZoomListener,
        SheetStructureListener, FreezeListener {
    final FreezePaneLayout layout;
    private final SheetModel model;

    // owner: the sheet's controller, which answers freeze changes itself.
    public FreezePaneController(FreezePaneLayout layout, SheetModel model, FreezeListener owner) {
        this.layout = layout;
        this.model = model;
        if (layout != null) {
            layout.setController(this);
        }
        com.qo.android.quicksheet.UndoRedoContainer.getInstance().addFreezeListener(this);
    }

    public final boolean isFrozen() {
        return model.getActiveSheet().hasFrozenPanes();
    }

    // the width of the frozen columns, in pixels.
    public final int getFrozenWidth() {
        int columns = model.getActiveSheet().getFrozenColumns();
        // The span runs from column 0's left edge to the first unfrozen column's left edge. For
        // example, 2 frozen columns with column 2 at 150 px give 150, and a count of 0 or less
        // gives 0.
        return columns <= 0 ? 0 : model.getColumnPosition(columns) - model.getColumnPosition(0);
    }

    // the height of the frozen rows, in pixels.
    public final int getFrozenHeight() {
        int rows = model.getActiveSheet().getFrozenRows();
        return rows <= 0 ? 0 : model.getRowPosition(rows) - model.getRowPosition(0);
    }

    // the left edge of the column under pixel x.
    public final int getColumnOffset(int x) {
        // Negative x is clamped to 0, so the lookup starts at the first column.
        return model.getColumnPosition(model.getColumnAt(Math.max(x, 0)));
    }

    // the top edge of the row under pixel y.
    public final int getRowOffset(int y) {
        return model.getRowPosition(model.getRowAt(Math.max(y, 0)));
    }

    private void refresh() {
        if (layout != null) {
            layout.postInvalidate();
        }
    }

    // after a zoom: the frozen panes take their new size (the grid is laid out again by the model).
    public final void updateLayout() {
        if (layout != null) {
            layout.requestLayout();
        }
    }

    // redraws the freeze lines.
    public final void invalidatePanes() {
        refresh();
    }

    public final void onSelectionChanged(CellRange selection) {
        refresh();
    }

    public final void onSelectionModeChanged(int mode) {
    }

    public final void onUpdate() {
        refresh();
    }
}
