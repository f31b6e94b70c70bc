/*
 * Row header view that sizes itself to fit row numbers and turns touches into row selection or
 * row-height changes. getMaxWidth measures a sample of nines at the model's scale. A touch near a
 * row border starts a drag kept in downY and selectedRow. Moves store the drag distance in offset
 * for painting, and release turns it into a row-height action.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import com.qo.android.quicksheet.actions.ActionsFactory;

public final class SheetTouchHandler extends HeaderView {
   private ChartRenderer.TextMeasurer textMeasurer = new ChartRenderer.TextMeasurer();

   public SheetTouchHandler(Context context, SheetController controller) {
      super(context, controller);
   }

   @Override
   public final int getMaxWidth() {
      int width = 0;
      if (!this.isSheetHidden()) {
         int firstRow = this.getModel().getRowCount() - 1;
         SheetModel model = this.getModel();
         int row = model.getRowCount() - 1;
         int top = model.getRowPosition(row);

         // Walks forward from the last row until the distance from its position reaches
         // model.rowCount or stops being positive; width holds that distance until it is
         // overwritten below.
         while (width < model.rowCount) {
            row++;
            width = model.getRowPosition(row) - top;
            if (width <= 0) {
               break;
            }
         }

         int max = Math.max(firstRow, row);
         String sample;
         // The larger index picks the sample: 0 to 999 measures "999", up to 9999 measures "9999",
         // and anything else, negatives included, measures "99999".
         if (max >= 0 && max < 1000) {
            sample = "999";
         } else if (max >= 1000 && max < 10000) {
            sample = "9999";
         } else {
            sample = "99999";
         }

         float scale = this.getModel().getScale() * this.textSize;
         width = this.textMeasurer.measure(sample, scale) + this.padding * 2;
         // The width is cached in size; a hidden sheet returns 0 and leaves size alone.
         this.size = width;
         return width;
      }

      return width;
   }

   @Override
   protected final CellPainter createPainter(Context context) {
      return new SheetPainter(context, this);
   }

   @Override
   protected final String formatRowLabel(int row) {
      // Labels are one-based, so row 0 shows 1.
      return Integer.toString(row + 1);
   }

   @Override
   public final void onTouch(MotionEvent event, int offsetX, int offsetY) {
      this.onTouchInternal(event, offsetX, offsetY, false);
   }

   @Override
   public final void onTouchInternal(MotionEvent event, int offsetX, int offsetY, boolean ignoreSelection) {
      if (!this.isSheetHidden()) {
         event.getX();
         int y = (int)event.getY();
         switch(event.getAction()) {
         case 0:
            {
               int row = this.getModel().getRowAt(y + offsetY);
               if (row < this.getModel().getRowCount()) {
                  int top = this.getModel().getRowPosition(row) - offsetY;
                  int bottom = this.getModel().getRowPosition(row + 1) - offsetY;
                  int quarter = (bottom - top) / 4;
                  // a touch outside the middle half of a row grabs a row border for resizing
                  if (!(y >= top + quarter && y <= quarter * 3 + top)) {
                     // A touch in the upper part resizes the row above; row 0 has none, so the
                     // touch is dropped before refreshSheet.
                     if (y < (bottom - top) / 2 + top) {
                        if (row == 0) {
                           break;
                        }

                        row--;
                     }

                     this.downY = y;
                     this.setDragging(true);
                     this.selectedRow = row;
                  } else if (LicenseCheck.INSTANCE.isEnabled() && !ignoreSelection) {
                     this.selectRow(row);
                     this.getModel().setSelectionMode(3);
                     this.getModel().setSelectionRange(new CellRange(0, this.column, CellRange.WHOLE_COLUMN, this.column, this.getModel().getSheetIndex()));
                  }

                  this.controller.refreshSheet();
               }
               break;
            }
         // Action 1 is ACTION_UP: a non-zero drag becomes a row-height action with sizes divided
         // by the zoom factor, e.g. height 40 at zoom 2 passes 20.
         case 1:
            if (this.dragging) {
               int delta = y - this.downY;
               if (delta != 0) {
                  int height = this.getModel().getRowHeight(this.selectedRow);
                  // For a hidden row the size passed is delta minus height, and showRows for the
                  // same row runs with it as one composite action.
                  if (this.getModel().isRowHidden(this.selectedRow)) {
                     ActionResult resize = ActionsFactory.getInstance()
                           .createRowHeightAction(this.getModel().getSheetIndex(), this.selectedRow, (int) (height / this.controller.getSheetView().getZoomFactor()), (int) ((delta - height) / this.controller.getSheetView().getZoomFactor()), true);
                     ActionsFactory.getInstance();
                     ActionResult show = ActionsFactory.getInstance().showRows(this.selectedRow, this.selectedRow);
                     ActionsFactory.getInstance();
                     ActionResult combined = ActionsFactory.createCompositeAction(new ActionResult[]{resize, show});
                     ActionsFactory.getInstance().execute(combined);
                  } else {
                     ActionResult resize = ActionsFactory.getInstance()
                           .createRowHeightAction(this.getModel().getSheetIndex(), this.selectedRow, (int) (height / this.controller.getSheetView().getZoomFactor()), (int) (delta / this.controller.getSheetView().getZoomFactor()), true);
                     ActionsFactory.getInstance().execute(resize);
                  }
               } else {
                  // A drag of zero changes nothing and only refreshes.
                  this.controller.refreshSheet();
               }

               this.setDragging(false);
            }
            break;
         // Action 2 is ACTION_MOVE: offset follows the drag but keeps the row at least 1 px tall,
         // e.g. height 30 and delta -40 give -29.
         case 2:
            if (this.dragging) {
               int delta = y - this.downY;
               this.offset = this.getModel().getRowHeight(this.selectedRow) + delta <= 0 ? -this.getModel().getRowHeight(this.selectedRow) + 1 : delta;
               this.controller.refreshSheet();
            }
            break;
         // Action 3 is ACTION_CANCEL.
         case 3:
            this.cancel();
            break;
         default:
            break;
         }
      }

   }

   @Override
   public final int getScrollRange() {
      return this.controller.getGridHeight();
   }
}
