/*
 * Shared base of the row and column headers. Subclasses measure the thickness, format the labels
 * and handle touches; this class holds the drag state and answers the queries its CellPainter
 * makes while drawing. The controller's touches come in through handleTouch, which passes them to
 * the abstract handlers. A header that is GONE, or whose active sheet is hidden or missing, has
 * zero thickness and draws nothing. The drag fields dragging, selectedRow and offset let the
 * painter draw the rows past a dragged border shifted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A header beside the grid (the row numbers, or the column letters): its thickness, the labels
 * its CellPainter draws, and the touches that pick a whole row or column or drag a border to
 * resize it. Sizes of the two header strips are the same for both headers: getHeaderWidth is the
 * row numbers' width at the left, getHeaderHeight the column letters' height at the top.
 */
public abstract class HeaderView extends View {
    protected final SheetController controller;
    // room around a label, and the labels' text size at zoom 100, in pixels.
    protected int padding;
    protected float textSize;
    // the thickness last measured (getMaxWidth).
    protected int size;
    // a border drag: where it started, the row or column whose border moves and how far it moved.
    protected int downY;
    protected boolean dragging;
    protected int selectedRow = -1;
    protected int offset;
    // the row or column a touch picked.
    protected int column;
    private final CellPainter painter;

    public HeaderView(Context context, SheetController controller) {
        super(context);
        this.controller = controller;
        // Padding and text size scale with screen density: at density 2.0, padding is 8 px and
        // text is 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        padding = Math.round(4 * density);
        textSize = 12 * density;
        // createPainter runs from this constructor before any subclass fields are set, so an
        // override must not depend on them.
        painter = createPainter(context);
    }

    public final SheetModel getModel() {
        return controller.getSheetModel();
    }

    // a sheet that is not shown (or no workbook yet) has no header.
    public final boolean isSheetHidden() {
        SheetModel model = getModel();
        return model == null || model.getWorkbook() == null || !model.getActiveSheet().isVisible();
    }

    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
        // Ending a drag clears the offset so the next drag starts at zero; selectedRow is left
        // unchanged.
        if (!dragging) {
            offset = 0;
        }
    }

    public final boolean isResizing() {
        return dragging;
    }

    public final void selectRow(int index) {
        column = index;
    }

    // a touch taken away: a border drag stops where it began.
    public final void cancel() {
        setDragging(false);
        controller.refreshSheet();
    }

    public abstract int getMaxWidth();

    protected abstract CellPainter createPainter(Context context);

    protected abstract String formatRowLabel(int index);

    public abstract void onTouch(MotionEvent event, int offsetX, int offsetY);

    public abstract void onTouchInternal(MotionEvent event, int offsetX, int offsetY, boolean ignoreSelection);

    public abstract int getScrollRange();

    // the controller's touches on the header (offsets: the grid's scroll).
    public final void handleTouch(MotionEvent event, int offsetX, int offsetY) {
        onTouch(event, offsetX, offsetY);
    }

    public final void handleTouch(MotionEvent event, int offsetX, int offsetY, boolean ignoreSelection) {
        onTouchInternal(event, offsetX, offsetY, ignoreSelection);
    }

    // the header's thickness when it shows, 0 when it is gone.
    public final int getVisibleWidth() {
        // getMaxWidth is called only when the header is showing, so a hidden sheet is never
        // measured.
        return getVisibility() == View.GONE || isSheetHidden() ? 0 : getMaxWidth();
    }

    public final int getVisibleHeight() {
        // One thickness serves either orientation, so the height reuses the width computation.
        return getVisibleWidth();
    }

    public final int getHeaderWidth() {
        HeaderView rows = controller.getRowHeader();
        return rows == null ? 0 : rows.getVisibleWidth();
    }

    public final int getHeaderHeight() {
        HeaderView columns = controller.getColumnHeader();
        return columns == null ? 0 : columns.getVisibleHeight();
    }

    // the line between the header and the cells.
    public final int getSeparatorWidth() {
        return 1;
    }

    public final int getSeparatorHeight() {
        return 1;
    }

    // measured and drawn again (after a zoom or a new sheet).
    public final void reset() {
        size = 0;
        setDragging(false);
        requestLayout();
        invalidate();
    }

    // ---- what the painter reads: the rows along the header at the grid's vertical scroll (a
    // column header reads the columns at the horizontal scroll) ----

    public int getActiveRow() {
        // For a row header this is the grid's vertical scroll in pixels, or 0 before the sheet
        // view exists.
        return controller.getSheetView() == null ? 0 : controller.getSheetView().getScrollY();
    }

    public int getFirstVisibleRow(int scroll) {
        // Maps a scroll position in pixels to the row it falls in; getRowTop goes the other way,
        // from a row to its pixel top.
        return getModel().getRowAt(scroll);
    }

    public int getRowTop(int row) {
        return getModel().getRowPosition(row);
    }

    public final String getRowLabel(int row) {
        return formatRowLabel(row);
    }

    public boolean isRowSelected(int row) {
        CellRange selection = getModel().selection;
        // The selection's ends can be stored in either order, so min and max put them in order;
        // first 7 and last 3 mark rows 3 to 7.
        return selection != null && row >= Math.min(selection.firstRow, selection.lastRow)
                && row <= Math.max(selection.firstRow, selection.lastRow);
    }

    // while a border is dragged, the rows from it on move by the drag.
    public final boolean isSelectionActive() {
        return dragging;
    }

    public final int getSelectionStart() {
        // -1 means no border is being dragged.
        return dragging ? selectedRow : -1;
    }

    public final int getSelectionExtra() {
        return offset;
    }

    // in edit mode the labels mark the rows next to hidden ones instead of the selection.
    public final boolean isGridLocked() {
        return controller.isEditMode();
    }

    public final CellPainter getRowLabelHelper() {
        return painter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A hidden or missing sheet draws nothing, which matches its zero thickness.
        if (!isSheetHidden()) {
            painter.drawPainter(canvas);
        }
    }
}
