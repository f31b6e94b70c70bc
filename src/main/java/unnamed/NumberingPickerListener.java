/*
 * Connects the tablet numbering picker to the format toolbox: a picked value goes to
 * setNumberingSelection and the back tab calls hideNumberingPicker. Its only state is the toolbox
 * it was built with.
 */
package unnamed;

import com.qo.android.quickcommon.dragtoolbox.ui.content.BackClickListener;

/** The tablet numbering picker's listener: the style picked stays marked, the back tab closes the picker. */
public final class NumberingPickerListener implements NumberSelectionListener, BackClickListener {
    private final FormatToolboxListener toolbox;

    public NumberingPickerListener(FormatToolboxListener toolbox) {
        this.toolbox = toolbox;
    }

    @Override
    public void onNumberSelected(int value) {
        toolbox.setNumberingSelection(value);
    }

    @Override
    public void onBackClicked() {
        toolbox.hideNumberingPicker();
    }
}
