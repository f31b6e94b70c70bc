/*
 * Click listener that calls commitAndClose on the held Quicksheet, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

public final class SheetActionClickListener implements View.OnClickListener {
    private Quicksheet sheet;

    public SheetActionClickListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        sheet.commitAndClose();
    }
}
