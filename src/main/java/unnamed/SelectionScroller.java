/*
 * Tracks scroll offsets from scroll and selection events and turns the current selection into an
 * on-screen rectangle. onScroll and onSelectionChanged store the offsets through clampColumn and
 * clampRow. getSelectionRect subtracts those offsets from model positions and adds header sizes.
 * onScroll then scrolls either to the active cell or to the selection, and padding widens the
 * rectangle vertically.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

public final class SelectionScroller implements ScrollListener, ContentListener, KeyListener {
   int padding;
   private SheetController host;
   private SheetModel model;
   private Quicksheet sheetView;
   private int scrollX = 0;
   private int scrollY = 0;

   public SelectionScroller(SheetController host, SheetModel model, Quicksheet sheetView) {
      this.model = model;
      this.host = host;
      this.sheetView = sheetView;
   }

   /**
    * Returns position unchanged unless a layout and a selection exist and the selected column is
    * before the selection's last column; in that case it updates the layout model and returns the
    * item for the layout's last column.
    */
   private int clampColumn(int position) {
      if (this.host.getLayout() != null && this.model.selection != null) {
         int column = this.model.getSelectedColumn();
         int maxColumn = this.model.selection.lastColumn;
         this.host.getLayout().model.update();
         if (column < maxColumn) {
            position = this.host.getLayout().getColumnItem(this.host.getLayout().getColumnCount() - 1);
         }
      }

      return position;
   }

   /**
    * Row counterpart of clampColumn, comparing against the selection's last row.
    */
   private int clampRow(int position) {
      if (this.host.getLayout() != null && this.model.selection != null) {
         int row = this.model.getSelectedRow();
         int maxRow = this.model.selection.lastRow;
         this.host.getLayout().model.update();
         if (row < maxRow) {
            position = this.host.getLayout().getRowItem(this.host.getLayout().getRowCount() - 1);
         }
      }

      return position;
   }

   @Override
   public final Rect getSelectionRect() {
      CellRange range = this.model.selection.copy();
      // A range ending at row 0, column 0 is kept as it is; any other range is clipped to the
      // model, e.g. lastRow 500 with 100 rows becomes 99.
      if (range.lastRow != 0 || range.lastColumn != 0) {
         int lastRowIndex = this.model.getRowCount() - 1;
         int lastColumnIndex = this.model.getColumnCount() - 1;
         if (range.lastColumn > lastColumnIndex) {
            range.setLastColumn(lastColumnIndex);
         }

         if (range.lastRow > lastRowIndex) {
            range.setLastRow(lastRowIndex);
         }
      }

      // The column header's height is added to every vertical coordinate below.
      int rowHeaderHeight = this.host.getColumnHeader().getHeight();
      // A gone row header adds no height.
      if (this.host.getColumnHeader().getVisibility() == View.GONE) {
         rowHeaderHeight = 0;
      }

      int left;
      int top;
      int bottom;
      int right;
      // editState 3 spans from the row header's maximum width to the grid width; 4 uses the first
      // row and the row three below it without vertical scroll; other states map the range's own
      // cells.
      if (this.model.editState == 3) {
         left = this.host.getRowHeader().getMaxWidth();
         top = this.model.getRowPosition(range.firstRow) - this.scrollY + this.host.getRowHeaderHeight() - this.padding + rowHeaderHeight + 0;
         right = this.host.getGridWidth();
         bottom = this.model.getRowPosition(range.lastRow + 1) - this.scrollY + this.host.getRowHeaderHeight() + this.padding + rowHeaderHeight + 0;
         // keep the rectangle clear of the top of the grid
         if (top < this.host.getSheetGrid().getTop() + this.host.getRowHeaderHeight() * 4) {
            // With a header height of 20, a top above the grid top plus 80 is replaced by the top
            // of row firstRow + 4, with padding added rather than subtracted.
            top = rowHeaderHeight + (this.model.getRowPosition(range.firstRow + 4) - this.scrollY + this.host.getRowHeaderHeight() + this.padding) + 0;
         }
      } else if (this.model.editState == 4) {
         left = this.model.getColumnPosition(range.firstColumn) - this.scrollX + this.host.getColumnHeaderWidth() + 0;
         bottom = this.model.getRowPosition(range.firstRow) + this.host.getRowHeaderHeight() - this.padding + rowHeaderHeight + 0;
         right = this.model.getColumnPosition(range.lastColumn + 1) - this.scrollX + this.host.getColumnHeaderWidth() + 0;
         top = rowHeaderHeight + (this.model.getRowPosition(range.firstRow + 3) + this.host.getRowHeaderHeight() + this.padding) + 0;
      } else {
         left = this.model.getColumnPosition(range.firstColumn) - this.scrollX + this.host.getColumnHeaderWidth() + 0;
         top = this.model.getRowPosition(range.firstRow) - this.scrollY + this.host.getRowHeaderHeight() - this.padding + rowHeaderHeight + 0;
         right = this.model.getColumnPosition(range.lastColumn + 1) - this.scrollX + this.host.getColumnHeaderWidth() + 0;
         bottom = this.model.getRowPosition(range.lastRow + 1) - this.scrollY + this.host.getRowHeaderHeight() + this.padding + rowHeaderHeight + 0;
         // Same top fallback as in editState 3.
         if (top < this.host.getSheetGrid().getTop() + this.host.getRowHeaderHeight() * 4) {
            top = rowHeaderHeight + (this.model.getRowPosition(range.firstRow + 4) - this.scrollY + this.host.getRowHeaderHeight() + this.padding) + 0;
         }
      }

      return new Rect(left, top, right, bottom);
   }

   @Override
   public final void onScrollEnd() {
   }

   @Override
   public final void onSelectionChanged(CellRange range) {
      // Reads the offsets from the sheet view, since a selection change carries none.
      this.scrollX = this.clampColumn(this.host.getSheetView().getScrollX());
      this.scrollY = this.clampRow(this.host.getSheetView().getScrollY());
   }

   @Override
   public final void onTabSelected(int index) {
   }

   @Override
   public final void onScroll(int x, int y) {
      this.scrollX = this.clampColumn(x);
      this.scrollY = this.clampRow(y);
      // An off-screen selection wins; otherwise scrolling to the selection is skipped only while
      // the selection is busy and auto-scroll is off.
      if (!this.host.isSelectionOnScreen()) {
         this.host.scrollToActiveCell();
      } else if (!this.model.selection.isBusy() || SettingsManager.getInstance().isAutoScrollEnabled()) {
         this.host.scrollToSelection();
      }

   }
}
