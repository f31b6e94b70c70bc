/*
 * Implements the column header strip by reusing the row-oriented HeaderView hooks with columns in
 * place of rows. The row label, row top, first visible row and row selection methods all answer
 * for columns, and selectedRow holds the column being resized. A tap in a column's middle half
 * picks the whole column, while a touch near either edge starts a border drag. Moving the finger
 * previews the new width through offset, and lifting it runs a column width action scaled back by
 * the zoom factor.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import com.qo.android.quicksheet.QSColumnHeaderView;
import com.qo.android.quicksheet.actions.ActionsFactory;

/**
 * Column header: the column letters above the grid (drawn by QSColumnHeaderView), a touch in a
 * column's middle picks the whole column, one near its edge drags the border to resize it. The
 * column counterpart of the row header (SheetTouchHandler).
 */
public final class ColumnHeaderView extends HeaderView {
    /**
     * The x at which a border drag began, in the strip's own coordinates; move and up events
     * measure the change from it.
     */
    private int downX;

    public ColumnHeaderView(Context context, SheetController controller) {
        super(context, controller);
    }

    // the strip's height: a label's height with padding above and below.
    @Override
    public final int getMaxWidth() {
        if (isSheetHidden()) {
            return 0;
        }
        // The result is also stored in size. Example: textSize 10, scale 2 and padding 4 give
        // ceil(26.0) + 8 = 34.
        size = (int) Math.ceil(textSize * getModel().getScale() * 1.3f) + padding * 2;
        return size;
    }

    @Override
    protected final CellPainter createPainter(Context context) {
        return new QSColumnHeaderView(context, this);
    }

    @Override
    protected final String formatRowLabel(int column) {
        // The index is shifted by one before naming, so the converter receives 1-based column
        // numbers.
        return AddressParser.toColumnName(column + 1);
    }

    @Override
    public final int getActiveRow() {
        // For columns, the active position is the sheet view's horizontal scroll, or 0 before a
        // view exists.
        return controller.getSheetView() == null ? 0 : controller.getSheetView().getScrollX();
    }

    @Override
    public final int getFirstVisibleRow(int scroll) {
        return getModel().getColumnAt(scroll);
    }

    @Override
    public final int getRowTop(int column) {
        return getModel().getColumnPosition(column);
    }

    @Override
    public final boolean isRowSelected(int column) {
        CellRange selection = getModel().selection;
        // Taking the min and max makes the test work whichever way the selection was dragged.
        return selection != null && column >= Math.min(selection.firstColumn, selection.lastColumn)
                && column <= Math.max(selection.firstColumn, selection.lastColumn);
    }

    @Override
    public final void onTouch(MotionEvent event, int offsetX, int offsetY) {
        onTouchInternal(event, offsetX, offsetY, false);
    }

    @Override
    public final void onTouchInternal(MotionEvent event, int offsetX, int offsetY, boolean ignoreSelection) {
        if (isSheetHidden()) {
            return;
        }
        // x is taken from where the columns start, right of the row numbers
        int x = (int) event.getX();
        SheetModel model = getModel();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            int column = model.getColumnAt(x + offsetX);
            int left = model.getColumnPosition(column) - offsetX;
            int right = model.getColumnPosition(column + 1) - offsetX;
            // Integer division. Example: a column from 100 to 180 has a quarter of 20, so touches
            // below 120 or above 160 grab a border, while 130 selects the column.
            int quarter = (right - left) / 4;
            // a touch outside the middle half of a column grabs a border; the left one belongs to
            // the column before (none before the first).
            if (x < left + quarter || x > right - quarter) {
                // Left of the midpoint, 140 in that example, the border belongs to the column
                // before, and that column is the one resized. The first column has no such border,
                // so that touch breaks out and skips the refresh.
                if (x < (right - left) / 2 + left) {
                    if (column == 0) {
                        break;
                    }
                    column--;
                }
                downX = x;
                setDragging(true);
                selectedRow = column;
            } else if (LicenseCheck.INSTANCE.isEnabled() && !ignoreSelection) {
                // picking a whole column stands behind the licence, as picking a whole row does
                selectRow(column);
                model.setSelectionMode(4);
                // The range's columns come from the inherited field this.column, which the local
                // variable of the same name shadows; the rows run from 0 to
                // CellRange.WHOLE_COLUMN.
                model.setSelectionRange(new CellRange(0, this.column, CellRange.WHOLE_COLUMN, this.column, model.getSheetIndex()));
            }
            controller.refreshSheet();
            break;
        }
        case MotionEvent.ACTION_UP:
            if (dragging) {
                int delta = x - downX;
                // A zero-length drag issues no action.
                if (delta != 0) {
                    float zoom = controller.getSheetView().getZoomFactor();
                    int width = model.getColumnWidth(selectedRow);
                    // Width and delta are divided by the zoom. Example: at zoom 2, a 30 pixel drag
                    // on a 160 pixel column passes 80 and 15.
                    ActionsFactory.getInstance().execute(ActionsFactory.getInstance().createColumnWidthAction(
                            model.getSheetIndex(), selectedRow, (int) (width / zoom), (int) (delta / zoom), false));
                }
                controller.refreshSheet();
                setDragging(false);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // the preview keeps the column at least 1 pixel wide
                int delta = x - downX;
                int width = model.getColumnWidth(selectedRow);
                // Example: a width of 50 and a drag of -60 would leave -10, so offset becomes -49.
                offset = width + delta <= 0 ? -width + 1 : delta;
                controller.refreshSheet();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            cancel();
            break;
        default:
            break;
        }
    }

    @Override
    public final int getScrollRange() {
        return controller.getGridWidth();
    }
}
