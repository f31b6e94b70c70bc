/*
 * Save button handler for the text editor. It writes the field's text to the text adapter, closes
 * the dialog, turns the film listener back on, calls notifyIndexChanged on the slide and clears
 * the undo manager.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.adapter.TextAdapter;

final class EditTextSaveListener implements View.OnClickListener {
    private TextAdapter adapter;
    private EditTextDialog editor;
    private Slide slide;
    private EditText textField;
    private Quickpoint presentation;

    EditTextSaveListener(EditTextDialog editor, EditText textField, TextAdapter adapter, Quickpoint presentation, Slide slide) {
        this.editor = editor;
        this.textField = textField;
        this.adapter = adapter;
        this.presentation = presentation;
        this.slide = slide;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Input-method composing spans are cleared before the text is handed to the adapter.
        this.textField.clearComposingText();
        this.adapter.setEditable(this.textField.getText());
        this.editor.dialog.dismiss();
        this.presentation.setFilmListenerEnabled(true);
        this.slide.notifyIndexChanged();
        UndoManager.getInstance().clear();
    }
}
