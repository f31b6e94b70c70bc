/*
 * A full-screen dialog for editing a shape's text. It loads the adapter's editable text into an
 * EditText; the save listener writes the text back and the cancel listener drops it. The
 * presentation's film listener is off while the dialog is open and is turned back on by the save,
 * cancel or dismiss listener. In read-only mode the field takes no focus or clicks and Save is
 * disabled. getCursor and setCursor convert between a flat selection offset and a
 * paragraph-plus-offset position, with paragraphs split on newline characters.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Dialog;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.adapter.TextAdapter;

import org.apache.poi.xslf.usermodel.Frame;

public final class EditTextDialog {
    public Dialog dialog;
    private Button saveButton;
    private Button cancelButton;
    private EditText editText;
    private TextAdapter adapter;
    /** The shape whose text is edited: the slide's selected frame when the dialog opens. */
    private Frame editedShape;

    public EditTextDialog(Quickpoint presentation, Slide slide, TextAdapter adapter, boolean readOnly) {
        presentation.setFilmListenerEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(presentation);
        View dlgEdit = inflater.inflate(ResourceHelper.getLayoutId("dlg_qp_edit"), null);
        this.adapter = adapter;
        this.editedShape = slide.getShapeTree().getSelectedFrame();
        editText = (EditText) dlgEdit.findViewById(ResourceHelper.getViewId("edit_text"));
        editText.setPaintFlags(1 | 128);
        Editable editable = adapter.getEditable();
        editText.setText(editable);
        // The cursor starts at the end of the existing text.
        editText.setSelection(editable.length());
        this.saveButton = (Button) dlgEdit.findViewById(ResourceHelper.getViewId("save_button"));
        this.cancelButton = (Button) dlgEdit.findViewById(ResourceHelper.getViewId("cancel_button"));
        this.cancelButton.setText(ResourceHelper.getStringId("format_cancel"));
        if (readOnly) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setClickable(false);
            editText.setLongClickable(false);
            this.saveButton.setEnabled(false);
        }
        presentation.getResources();
        FeatureFlags.apply();
        this.dialog = new Dialog(presentation, android.R.style.Theme_NoTitleBar);
        this.dialog.setContentView(dlgEdit);
        this.dialog.setOnDismissListener(new EditTextDismissListener(this, presentation));
        this.saveButton.setOnClickListener(new EditTextSaveListener(this, editText, adapter, presentation, slide));
        this.cancelButton.setOnClickListener(new EditTextCancelListener(this, presentation));
    }

    public final Frame getEditedShape() {
        return editedShape;
    }

    /** The paragraph and offset of the cursor (the selection's start). */
    public final CursorPosition2 getCursor() {
        String text = editText.getText().toString();
        // getSelectionStart gives -1 when there is no selection, so it is raised to 0. At 0,
        // lastIndexOf('\n', -1) returns -1 and paragraphStart becomes 0.
        int at = Math.max(0, editText.getSelectionStart());
        // lastIndexOf searches back from the character before the cursor. For "ab\ncd" with the
        // cursor at 4, it finds index 2, so paragraphStart is 3, the paragraph is 1 and the offset
        // is 1.
        int paragraphStart = text.lastIndexOf('\n', at - 1) + 1;
        int paragraph = 0;
        // The paragraph number is the count of newlines before the paragraph start.
        for (int i = 0; i < paragraphStart; i++) {
            if (text.charAt(i) == '\n') {
                paragraph++;
            }
        }
        return new CursorPosition2(paragraph, at - paragraphStart);
    }

    public final boolean hasSelection() {
        // True when the selection covers at least one character.
        return editText.getSelectionStart() != editText.getSelectionEnd();
    }

    /** Writes the text as it stands to the shape. */
    public final void commitText() {
        adapter.setEditable(editText.getText());
    }

    /** Puts the cursor at a paragraph and offset (kept inside the text). */
    public final void setCursor(CursorPosition2 position) {
        String text = editText.getText().toString();
        int at = 0;
        // Steps past one newline per paragraph. For "ab\ncd" and paragraph 1, at becomes 3. If the
        // newlines run out, at becomes -1 and the loop stops.
        for (int p = 0; p < position.paragraph && at >= 0; p++) {
            at = text.indexOf('\n', at) < 0 ? -1 : text.indexOf('\n', at) + 1;
        }
        // A missing paragraph puts the cursor at the end. The offset is capped at the text length,
        // so (1, 9) in "ab\ncd" lands at 5.
        editText.setSelection(at < 0 ? text.length() : Math.min(text.length(), at + position.offset));
    }
}
