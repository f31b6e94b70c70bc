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

/**
 * Full-screen dialog for editing the text of a shape; in read-only mode it only shows the text.
 */
public final class EditTextDialog {
    public Dialog dialog;
    private Button saveButton;
    private Button cancelButton;

    public EditTextDialog(Quickpoint presentation, Slide slide, TextAdapter adapter, boolean readOnly) {
        // Film listener is turned off while the dialog is open; the save, cancel and dismiss paths
        // turn it back on.
        presentation.setFilmListenerEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(presentation);
        View dlgEdit = inflater.inflate(ResourceHelper.getLayoutId("dlg_qp_edit"), null);
        EditText editText = (EditText) dlgEdit.findViewById(ResourceHelper.getViewId("edit_text"));
        // 1 is ANTI_ALIAS_FLAG and 128 is SUBPIXEL_TEXT_FLAG on Paint.
        editText.setPaintFlags(1 | 128);
        Editable editable = adapter.getEditable();
        editText.setText(editable);
        // Puts the cursor at the end of the current text.
        editText.setSelection(editable.length());
        this.saveButton = (Button) dlgEdit.findViewById(ResourceHelper.getViewId("save_button"));
        this.cancelButton = (Button) dlgEdit.findViewById(ResourceHelper.getViewId("cancel_button"));
        this.cancelButton.setText(ResourceHelper.getStringId("format_cancel"));
        if (readOnly) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setClickable(false);
            editText.setLongClickable(false);
            // Read-only mode blocks typing and saving, but the text can still be read and Cancel
            // still works.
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
}
