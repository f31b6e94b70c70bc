/*
 * Shows the name editor filled with the current name, keeps OK disabled for names it refuses, and
 * on OK passes the trimmed name to the engine's rename with this activity as listener. The
 * engine's answer arrives in handleResponse, which builds the renamed MxFile from the old one and
 * returns it, or in handleError, which shows an error and leaves the editor open. An unchanged
 * name ends with RESULT_CANCELED without calling the engine.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.MxEngine$RenameResult;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;

import unnamed.MimeTypes;

/**
 * Asks for a new name of the file or folder given in the "file" extra, renames it and returns the
 * renamed file in the "newFile" extra (request 2 of the file lists).
 */
public class RenameActivity extends Activity implements TextWatcher, MxResponseListener {
    private static final String TAG = RenameActivity.class.getSimpleName();

    /**
     * Set once in onCreate; handleResponse copies it into the result.
     */
    private MxFile file;
    private EditText nameEditor;
    private Button okButton;
    /**
     * Created only when a rename starts; both engine callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = (MxFile) getIntent().getSerializableExtra("file");
        if (file == null) {
            Logger.getLogger().warning(TAG, "Must pass the MxFile to rename in serializable extra file");
            finish();
            return;
        }
        setContentView(R.layout.file_name_editor);
        setTitle(R.string.dlg_title_rename);

        nameEditor = (EditText) findViewById(R.id.file_name);
        nameEditor.setHint(R.string.hint_rename_file_name);
        String name = file.getName();
        nameEditor.setText(name);
        // Only the base name is selected, so typing keeps the extension of a file.
        String ext = file.isDirectory() ? "" : MimeTypes.getExtension(name);
        // Subtracts the extension and its dot: report.doc with extension doc gives 10 - 3 - 1 = 6,
        // which selects report. When the name is no longer than the extension plus one, the whole
        // name is selected.
        int end = ext.length() > 0 && name.length() > ext.length() + 1 ? name.length() - ext.length() - 1 : name.length();
        nameEditor.setSelection(0, end);
        nameEditor.addTextChangedListener(this);

        okButton = (Button) findViewById(R.id.file_name_editor_ok_button);
        okButton.setText(R.string.button_rename);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed, so spaces typed around the name never reach the engine.
                rename(nameEditor.getText().toString().trim());
            }
        });
        Button cancelButton = (Button) findViewById(R.id.file_name_editor_cancel_button);
        cancelButton.setText(ResourceHelper.getStringId("format_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void rename(String newName) {
        // A name that is unchanged after trimming, even if it had extra spaces around it, counts
        // as a cancel.
        if (newName.equals(file.getName())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_rename));
        progressDialog.setIndeterminate(true);
        // Not cancelable, because nothing here could stop the engine's rename.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ((MxApplication) getApplication()).getEngine().rename(file, newName, this);
    }

    public final void handleResponse(Object result) {
        progressDialog.dismiss();
        MxEngine$RenameResult renamed = (MxEngine$RenameResult) result;
        // Keeps every other property of the old file and takes the name and uri the engine
        // reports.
        MxFile newFile = new MxFile.Builder(file).setName(renamed.name).setUri(renamed.uri).build();
        Intent data = new Intent();
        data.putExtra("newFile", newFile);
        setResult(RESULT_OK, data);
        finish();
    }

    public final void handleError(Exception e) {
        progressDialog.dismiss();
        Logger.getLogger().error(TAG, "Error renaming " + file.getName(), e);
        // The activity stays open, so the user can edit the name and try again.
        ErrorHandler.showErrorDialog(this, e, getString(R.string.dlg_rename_failed_description), null);
    }

    public void afterTextChanged(Editable s) {
        String name = s.toString().trim();
        // A blank name or one starting with a dot cannot be confirmed.
        okButton.setEnabled(name.length() > 0 && !name.startsWith("."));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from opening a search over the editor.
        return false;
    }
}
