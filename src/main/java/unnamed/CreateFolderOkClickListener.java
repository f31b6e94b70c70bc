/*
 * Starts folder creation from the name field. The progress dialog is stored in the activity, and
 * the activity itself is passed to the engine as the listener, so it can dismiss that dialog when
 * the engine answers.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.lormelio.mx.CreateFolderActivity;
import com.lormelio.mx.MxApplication;

/**
 * The create button: creates the folder of the typed name (trimmed) in the parent folder, with a
 * progress dialog until the engine answers.
 */
public final class CreateFolderOkClickListener implements View.OnClickListener {

    private final CreateFolderActivity activity;
    private final TextView nameEditor;

    public CreateFolderOkClickListener(CreateFolderActivity activity, TextView nameEditor) {
        this.activity = activity;
        this.nameEditor = nameEditor;
    }

    @Override
    public void onClick(View v) {
        // The dialog is handed to the activity before it is shown, so the engine's answer can
        // always find it.
        ProgressDialog progressDialog = CreateFolderActivity.setProgressDialog(activity,
                CreateFolderActivity.createProgressDialog(activity));
        progressDialog.show();
        // Leading and trailing spaces are dropped, so "  Docs " becomes "Docs".
        String name = nameEditor.getText().toString().trim();
        ((MxApplication) activity.getApplication()).getEngine().createFolder(
                CreateFolderActivity.getParentUri(activity), name, activity);
    }
}
