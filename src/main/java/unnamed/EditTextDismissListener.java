package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickpoint.Quickpoint;

/**
 * Turns the film listener back on and tells the presentation the editor is gone, however the
 * dialog is closed, including with the back button.
 */
final class EditTextDismissListener implements DialogInterface.OnDismissListener {
    private EditTextDialog editor;
    private Quickpoint presentation;

    EditTextDismissListener(EditTextDialog editor, Quickpoint presentation) {
        this.editor = editor;
        this.presentation = presentation;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        this.presentation.setFilmListenerEnabled(true);
        this.presentation.onEditDialogClosed();
    }
}
