package unnamed;

import com.qo.android.quicksheet.QSInlineControl;

/**
 * Posted when the selection changes: the editor over the cell is set to the new cursor cell.
 */
public final class InlineSelectionUpdate implements Runnable {
    private final QSInlineControl control;

    public InlineSelectionUpdate(QSInlineControl control) {
        this.control = control;
    }

    @Override
    public final void run() {
        control.update();
    }
}
