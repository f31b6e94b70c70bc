/*
 * A Runnable that holds the inline control of the cell; when run, it only asks that control for
 * editor focus, and whoever posts it decides when that happens.
 */
package unnamed;

import com.qo.android.quicksheet.QSInlineControl;

/**
 * After the message about a wrong formula: the editor over the cell takes the focus back, so the
 * formula can be corrected.
 */
public final class ValidationCallback implements Runnable {
    private final QSInlineControl control;

    public ValidationCallback(QSInlineControl control) {
        this.control = control;
    }

    @Override
    public final void run() {
        control.requestEditorFocus();
    }
}
