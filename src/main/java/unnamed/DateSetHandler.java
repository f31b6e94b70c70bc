/*
 * Date picker callback that writes the picked date as month/day/year text into the selected cell
 * and the input bar, logging any failure instead of throwing it.
 */
package unnamed;

import com.qo.logger.Logger;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
   private SheetController host;

   DateSetHandler(SheetController host) {
      this.host = host;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      // DatePicker months count from zero, so one is added before the text is joined; nothing is
      // zero-padded.
      String date = month + 1 + "/" + day + "/" + year;

      try {
         this.host.sheetView.setCellText(this.host.sheetModel.getSelectedRow(), this.host.sheetModel.getSelectedColumn(), date);
         this.host.getInputBar().setStyledText((CharSequence) date);
      } catch (Exception e) {
         Logger.getLogger().error("DateDialog", e.toString());
      }

   }
}
