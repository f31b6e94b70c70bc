/*
 * Cancel button handler for the text editor. It closes the dialog without writing the text back
 * and turns the presentation's film listener back on, which the editor turned off when it opened.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

final class EditTextCancelListener implements View.OnClickListener {
    private EditTextDialog editor;
    private Quickpoint presentation;

    EditTextCancelListener(EditTextDialog editor, Quickpoint presentation) {
        this.editor = editor;
        this.presentation = presentation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.editor.dialog.dismiss();
        this.presentation.setFilmListenerEnabled(true);
    }
}
