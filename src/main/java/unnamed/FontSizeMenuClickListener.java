/*
 * Opens a single-choice dialog of font sizes. The list holds the panel's preset sizes plus the
 * current size, and the choice goes to FontSizeSelectListener2.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;

final class FontSizeMenuClickListener implements View.OnClickListener {
    final BaseFormatPanel owner;
     
     FontSizeMenuClickListener(BaseFormatPanel bfp) {
        this.owner = bfp;
    }

    @Override
    public final void onClick(View v) {
        // The list is a copy, so adding the current size never changes the panel's preset list.
        ArrayList<String> list = new ArrayList<String>(owner.sizes);
        // The current size is offered even if it is not one of the preset sizes.
        if (!list.contains(owner.getSelectedSize()) && !owner.getSelectedSize().equals("")) {
            list.add(owner.getSelectedSize());
            // Sorting happens only when an entry was added. With presets 8, 10, 12 and a current
            // size of 11, the list becomes 8, 10, 11, 12.
            Collections.sort(list, new NumericStringComparator(this));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_dropdown_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.context);
        // The current size is preselected by its index, 2 in the example above. An index of -1
        // checks no item, which happens when the current size is empty.
        builder.setSingleChoiceItems(arrayAdapter, list.contains(owner.getSelectedSize()) ? list.indexOf(owner.getSelectedSize()) : -1, new FontSizeSelectListener2(this, list)).show();
    }
}
