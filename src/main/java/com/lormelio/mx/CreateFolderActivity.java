/*
 * Shows a name editor for a new folder inside the folder whose URI comes as intent data. When the
 * engine reports success it ends with RESULT_OK and the new folder's URI. The OK button stays
 * disabled until the trimmed name is non-empty and does not begin with a dot. createProgressDialog
 * builds a progress dialog that cannot be cancelled, and setProgressDialog stores it.
 * handleResponse and handleError both dismiss the stored dialog and clear it, so one must be
 * stored before either callback runs. The static accessors expose the progress dialog and parent
 * URI to separate classes.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import unnamed.CreateFolderCancelClickListener;
import unnamed.CreateFolderOkClickListener;
import com.lormelio.mx.engine.MxResponseListener;

public class CreateFolderActivity extends Activity implements TextWatcher, MxResponseListener {
  private static final String TAG = CreateFolderActivity.class.getSimpleName();
	/**
	 * Stays null except between setProgressDialog and the next engine callback.
	 */
	private ProgressDialog progressDialog = null;
  private Button okButton;
  /**
   * The parent folder under which the new folder is created, taken from the intent's data.
   */
  private Uri parentUri;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    parentUri = getIntent().getData();
    if (parentUri == null) {
      Logger.getLogger().fatal(TAG, "Must pass in parent folder in Intent data");
      finish();
    }

    setContentView(ResourceHelper.getLayoutId("file_name_editor"));
    setTitle(ResourceHelper.getStringId("dlg_title_create_folder"));

    TextView nameEditor = (TextView) findViewById(ResourceHelper.getViewId("file_name"));
    nameEditor.setHint(getString(ResourceHelper.getStringId("hint_create_folder_name")));
    nameEditor.addTextChangedListener(this);

    okButton = (Button) findViewById(ResourceHelper.getViewId("file_name_editor_ok_button"));
    okButton.setText(ResourceHelper.getStringId("button_create_folder"));
    // Starts disabled because the editor begins empty. afterTextChanged enables it once a valid
    // name is typed.
    okButton.setEnabled(false);
    // The listener gets the editor itself so it can read the typed name when clicked.
    okButton.setOnClickListener(new CreateFolderOkClickListener(this, nameEditor));

    Button cancelButton = (Button) findViewById(ResourceHelper.getViewId("file_name_editor_cancel_button"));
    cancelButton.setText(ResourceHelper.getStringId("format_cancel"));
    cancelButton.setOnClickListener(new CreateFolderCancelClickListener(this));
  }

  public static ProgressDialog getProgressDialog(CreateFolderActivity activity) {
    return activity.progressDialog;
  }

  /**
   * Returns its argument, so one expression can both store the dialog and use it.
   */
  public static ProgressDialog setProgressDialog(CreateFolderActivity activity, ProgressDialog progressDialog) {
    activity.progressDialog = progressDialog;
    return progressDialog;
  }

  public static Uri getParentUri(CreateFolderActivity activity) {
    return activity.parentUri;
  }

  public static ProgressDialog createProgressDialog(CreateFolderActivity activity) {
      ProgressDialog progressDialog = new ProgressDialog(activity);
      progressDialog.setMessage(activity.getString(ResourceHelper.getStringId("progress_create_folder")));
      // Back or an outside tap cannot dismiss it. Only the two callbacks below close it.
      progressDialog.setCancelable(false);
      progressDialog.setIndeterminate(true);
      return progressDialog;
  }

  @Override
  public final void handleError(Exception e) {
    // The dialog is dismissed and cleared before the error dialog appears. The activity is not
    // finished, so the editor stays open.
    progressDialog.dismiss();
    progressDialog = null;
    ErrorHandler.showErrorDialog(this, e, getString(ResourceHelper.getStringId("error_could_not_create_folder")), null);
  }

  @Override
  public final void handleResponse(Object result) {
    // The engine's result must be a Uri for the created folder, which becomes the result intent's
    // data.
    Uri folderUri = (Uri) result;
    progressDialog.dismiss();
    progressDialog = null;
    Intent resultIntent = new Intent();
    resultIntent.setData(folderUri);
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  @Override
  public void afterTextChanged(Editable s) {
    String folderName = s.toString().trim();
    // For example "  .cache " trims to ".cache" and disables OK, while "docs" enables it.
    if (folderName.length() == 0 || folderName.startsWith(".")) {
      okButton.setEnabled(false);
    } else {
      okButton.setEnabled(true);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // ignored
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // ignored
  }

  @Override
  public boolean onSearchRequested() {
    return false;
  }
}
