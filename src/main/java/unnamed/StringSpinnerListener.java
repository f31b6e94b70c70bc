package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class StringSpinnerListener implements AdapterView.OnItemSelectedListener {
    private NumberFormatDialog owner;

    StringSpinnerListener(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Date patterns are picked by spinner position, so the spinner entries must follow the
        // order of OptionLists.dateFormats.
        owner.formatSpec.format = (String) OptionLists.dateFormats.get(i);
        NumberFormatDialog.refreshPreview(owner);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
