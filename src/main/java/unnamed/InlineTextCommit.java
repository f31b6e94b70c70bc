package unnamed;

import com.qo.android.quicksheet.QSInlineControl;

/**
 * Posted when the model reports new input or a changed cell: the editor over the cell takes the
 * formula bar's text, so both show the same.
 */
public final class InlineTextCommit implements Runnable {
    private final QSInlineControl control;

    public InlineTextCommit(QSInlineControl control) {
        this.control = control;
    }

    @Override
    public final void run() {
        String text = control.sheetGrid.sheetView.barControl.getText();
        if (!text.equals(control.getText())) {
            control.setStyledText(text);
        }
    }
}
