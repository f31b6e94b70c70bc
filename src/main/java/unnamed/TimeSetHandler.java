/*
 * Time picker callback that writes the picked time into the selected cell and the input bar,
 * keeping any date part already in the cell. Nothing happens without a sheet view. Failures while
 * reading the cell are ignored, and failures while writing are logged.
 */
package unnamed;

import com.qo.logger.Logger;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
   private SheetController host;

   TimeSetHandler(SheetController host) {
      this.host = host;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hour, int minute) {
      if (this.host.sheetView != null) {
         String current = "";
         try {
            Cell cell = this.host.sheetView.getCell(this.host.sheetModel.getSelectedRow(), this.host.sheetModel.getSelectedColumn());
            if (cell != null) {
               current = cell.getText();
            } else {
               current = "";
            }
         } catch (Throwable e) {
         }

         StringBuilder builder = new StringBuilder();
         // keep a leading date part of the current value
         if (current.contains(" ")) {
            // indexOf(32) finds the first space, which stays in the prefix; a prefix containing a
            // colon is treated as a time rather than a date and is dropped.
            String datePart = current.substring(0, current.indexOf(32) + 1);
            if (!datePart.contains(":")) {
               builder.append(datePart);
            }
         }

         // Minutes are not zero-padded, so hour 9 and minute 5 give "9:5".
         builder.append(hour).append(':').append(minute);
         String text = builder.toString();

         try {
            this.host.sheetView.setCellText(this.host.sheetModel.getSelectedRow(), this.host.sheetModel.getSelectedColumn(), text);
            this.host.getInputBar().setStyledText((CharSequence) text);
         } catch (Exception e) {
            Logger.getLogger().error("DateDialog", e.toString());
         }
      }
   }
}
