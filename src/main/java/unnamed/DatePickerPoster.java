/*
 * Re-applies a date to a date picker dialog after it has been shown, posted so that it runs after
 * the dialog's layout.
 */
package unnamed;

import android.app.DatePickerDialog;

/**
 * Posted after a date picker shows: sets the dialog's date again, so the picker shows the cell's
 * date once its views are laid out.
 */
final class DatePickerPoster implements Runnable {
    private final DatePickerDialog dialog;
    private final int year;
    private final int month;
    private final int day;

    DatePickerPoster(DatePickerHelper helper, DatePickerDialog dialog, int year, int month, int day) {
        this.dialog = dialog;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void run() {
        // A dialog already closed is left alone, so a late post does nothing.
        if (dialog.isShowing()) {
            // The month is passed straight to updateDate, so it uses the same zero-based months as
            // Calendar.
            dialog.updateDate(year, month, day);
        }
    }
}
