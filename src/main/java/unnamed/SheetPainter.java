/*
 * Paints a vertical strip of row labels: a background, a right edge line, then for each visible
 * row a top border, an optional highlight and a centered label. drawPainter passes the
 * controller's width, scroll range and visible row bounds, and row positions are shifted by the
 * active row value. While a selection is active, rows grow by the selection extra.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public final class SheetPainter extends CellPainter {
   public SheetPainter(Context context, HeaderView header) {
      super(context, header);
   }

   private void drawHighlight(Canvas canvas, int width, int top, int bottom) {
      canvas.drawRect(0.0F, top, width - 1, bottom - 1, this.highlightPaint);
   }

   @Override
   public final void drawPainter(Canvas canvas) {
      int width = this.controller.getMaxWidth();
      int height = this.controller.getScrollRange();
      int firstRow = this.controller.getFirstVisibleRow(this.controller.getActiveRow());
      int lastRow = this.controller.getModel().lastVisibleRow;
      this.drawBackground(canvas, width, height);
      this.drawVerticalLine(canvas, width, height);
      this.drawRows(canvas, width, height, firstRow, lastRow, this.controller.getActiveRow());
   }

   public final void drawBackground(Canvas canvas, int width, int height) {
      canvas.drawRect(0.0F, 0.0F, width, height, this.backgroundPaint);
   }

   public final void drawRows(Canvas canvas, int width, int height, int firstRow, int lastRow, int offset) {
      // Starts one before firstRow because the loop increments before using the index.
      int row = firstRow - 1;
      while (true) {
         row++;
         int top = this.controller.getRowTop(row) - offset + 0;
         int bottom = this.controller.getRowTop(row + 1) - offset + 0;
         // Stops when a row's top reaches the painted height or the index passes lastRow.
         if (top >= height || row > lastRow) {
            return;
         }

         if (this.controller.isSelectionActive()) {
            int start = this.controller.getSelectionStart();
            int extra = this.controller.getSelectionExtra();
            // Rows after start move down by extra, and rows from start on grow at the bottom, so
            // row start itself becomes extra taller; e.g. with start 5 and extra 30, row 5's
            // bottom and row 6's top and bottom all gain 30.
            if (start != -1 && row > start) {
               top += extra;
            }

            int endStart = this.controller.getSelectionStart();
            int endExtra = this.controller.getSelectionExtra();
            if (endStart != -1 && row >= endStart) {
               bottom += endExtra;
            }
         }

         int lineY = top - 1;
         canvas.drawLine(0.0F, lineY, width - 1, lineY, this.linePaint);
         // A hidden row gets a second line in dividerPaint just below its border.
         if (this.controller.getModel().isRowHidden(row)) {
            canvas.drawLine(0.0F, lineY + 1, width - 1, lineY + 1, this.dividerPaint);
         }

         // lastRow gets only its border line, which closes the row above it.
         if (row == lastRow) {
            break;
         }

         // rows too short for a label are left blank
         if (bottom - top > 2) {
            // When the grid is locked, the label helper decides the highlight; otherwise row
            // selection does.
            if (this.controller.isGridLocked()) {
               if (this.controller.getRowLabelHelper().isHighlighted(row)) {
                  this.drawHighlight(canvas, width, top, bottom);
               }
            } else if (this.controller.isRowSelected(row)) {
               this.drawHighlight(canvas, width, top, bottom);
            }

            String label = this.controller.getRowLabel(row);
            // Centers the label; e.g. width 60 and text 18 wide give x 21.
            int textX = (int)((width - this.getPaint(row).measureText(label)) / 2.0F);
            int textInset = (int)((this.controller.getHeaderHeight() - (this.getPaint(row).descent() - this.getPaint(row).ascent())) / 2.0F);
            canvas.save();
            canvas.clipRect(0, top + 1, width, bottom - 1);
            canvas.drawText(label, textX, bottom - textInset - this.getPaint(row).descent(), this.getPaint(row));
            canvas.restore();
         }
      }
   }

   @Override
   protected final boolean isHighlighted(int row) {
      return this.controller.getModel().isRowHidden(row + 1) || this.controller.getModel().isRowHidden(row - 1);
   }

   public final void drawVerticalLine(Canvas canvas, int width, int height) {
      canvas.drawLine(width - 1, 0.0F, width - 1, height, this.linePaint);
   }
}
