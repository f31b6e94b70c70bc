/*
 * Holds the listeners and anchor view used by the sheet's date and time pickers, and turns a
 * cell's date into a Calendar.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * What the sheet's date and time pickers need: the listener the picked value goes to, the view a
 * late update of the dialog is posted on, and the calendar of a cell's date.
 */
public final class DatePickerHelper {
    public DatePickerDialog.OnDateSetListener dateListener;
    public TimePickerDialog.OnTimeSetListener timeListener;
    public View anchor;

    public DatePickerHelper() {
    }

    public DatePickerHelper(View anchor) {
        this.anchor = anchor;
    }

    // the calendar of a date; today for no date.
    public static Calendar toCalendar(Date date) {
        // Calendar.getInstance gives the current moment in the default zone and locale, which
        // stands when no date is given.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }
}
