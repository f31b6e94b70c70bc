/*
 * Asks for a name for a new archive and starts archive creation through the application's engine.
 * start puts the destination URI as a string and the files as an ArrayList into the intent.
 * onCreate reads both back, cancels if either is missing, derives a default ".zip" name and shows
 * a name dialog with the base name selected. checkRename compares the chosen name's extension with
 * the default name's extension. It either applies the name at once or first shows a dialog about
 * the extension. applyName dismisses the name dialog and calls createArchive with overwrite off;
 * createArchive shows a progress dialog and submits the request to the engine. The public static
 * methods expose private fields and methods to the separate listener classes, including
 * showOverwriteDialog and createArchiveFor for a retry with overwrite.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AddExtensionClickListener;
import unnamed.ArchiveNameCancelClickListener;
import unnamed.ArchiveNameDialogCancelListener;
import unnamed.ArchiveNameOkClickListener;
import unnamed.ArchiveProgressListener;
import unnamed.ArchiveTaskCancelListener;
import unnamed.BitmapUtils;
import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.DontAddExtensionClickListener;
import unnamed.KeepOldExtensionClickListener;
import unnamed.MimeTypes;
import unnamed.OverwriteCancelClickListener;
import unnamed.OverwriteConfirmClickListener;


import unnamed.RemoveExtensionClickListener;
import unnamed.RenameCancelClickListener;
import unnamed.UseNewExtensionClickListener;

public class CreateArchiveActivity extends Activity implements TextWatcher {

  private static final String TAG = CreateArchiveActivity.class.getSimpleName();

  private Dialog dialog;
  private EditText nameField;
  /**
   * The suggested name. checkRename reads its extension, so it must be set before any name is
   * checked.
   */
  private String defaultName;
  private Button okButton;
  private Uri destinationUri;
  /**
   * After onCreate succeeds this holds at least one file.
   */
  private MxFile[] filesToArchive;
  /**
   * Set only by applyName and read back through getChosenName.
   */
  private String chosenName;

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    destinationUri = null;
    String destinationUriString = getIntent()
        .getStringExtra("com.lormelio.mx.android.destinationToCreateArchive");
    // finish does not stop onCreate, so each failing branch returns right after calling it.
    if (destinationUriString == null) {
      Logger.getLogger().fatal(TAG, "Must pass destination URI in String extra com.lormelio.mx.android.destinationToCreateArchive");
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    } else {
      destinationUri = Uri.parse(destinationUriString);
      // The unchecked cast relies on the extra being the ArrayList that start puts in.
      ArrayList<MxFile> filesList = (ArrayList<MxFile>)getIntent().getSerializableExtra(
          "com.lormelio.mx.android.filesToArchive");
      if (filesList == null || filesList.size() == 0) {
        Logger.getLogger().fatal(TAG, "Must pass array of files to be archived in com.lormelio.mx.android.filesToArchive");
        setResult(Activity.RESULT_CANCELED);
        finish();
        return;
      } else {
        filesToArchive = new MxFile[filesList.size()];
        // toArray fills the presized array and returns it.
        filesToArchive = filesList.toArray(filesToArchive);
      }
    }
    dialog = new Dialog(this);
    dialog.setContentView(R.layout.file_name_editor);
    dialog.setTitle(R.string.dlg_title_create_archive);
    // Shows the soft keyboard at once and pans the window instead of resizing it.
    dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    
    okButton = (Button)dialog.findViewById(R.id.file_name_editor_ok_button);
    okButton.setText(R.string.button_create);
    // Starts enabled because the default name is never blank. afterTextChanged only takes over for
    // later edits.
    okButton.setEnabled(true);
    okButton.setOnClickListener(new ArchiveNameOkClickListener(this));
    Button cancelButton = (Button)dialog.findViewById(R.id.file_name_editor_cancel_button);
    cancelButton.setText(ResourceHelper.getStringId("format_cancel"));
    cancelButton.setOnClickListener(new ArchiveNameCancelClickListener(this));
    dialog.setOnCancelListener(new ArchiveNameDialogCancelListener(this));
    dialog.setOnKeyListener(BitmapUtils.getSearchKeyListener());
    nameField = (EditText)dialog.findViewById(R.id.file_name);
    // A single folder keeps its full name, so a folder "photos" gives "photos.zip".
    if (filesToArchive.length == 1 && filesToArchive[0].isFolder()) {
      defaultName = filesToArchive[0].getName() + ".zip";

    } else if (filesToArchive.length == 1 && !filesToArchive[0].isFolder()) {
      // make a sensible default name
      String baseFilename = filesToArchive[0].getName();
      // For a single file the extension is cut off. If getExtension gives "pdf" for "report.pdf",
      // baseNameLength returns 6 and the default becomes "report.zip".
      defaultName = baseFilename.substring(0, baseNameLength(baseFilename)) + ".zip";

    } else {
      // With several files the default is the localized new-archive string plus ".zip".
      defaultName = getString(ResourceHelper.getStringId("new_archive")) + ".zip";
    }

    initNameField();

    dialog.show();
  }

  @Override
  public void afterTextChanged(Editable editable) {
    String fileName = editable.toString().trim();
    // The trimmed name must be non-empty and must not start with a dot; for example "  .zip"
    // disables OK and "backup" enables it.
    if (fileName.length() == 0 || fileName.startsWith(".")) {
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

  /**
   * Returns the length of the part before the extension's dot, or the whole length when there is
   * no extension or it starts at index 0 or 1. If getExtension gives "pdf", then for ".pdf" pos is
   * 1, which is not above 1, so the full length 4 is returned.
   */
  private static int baseNameLength(String name) {
    String ext = MimeTypes.getExtension(name);
    int extLength = ext.length();
    int nameLength = name.length();
    if (extLength > 0) {
      // The search runs on a lowercased copy of the name. The returned length is then applied to
      // the original string.
      name = name.toLowerCase();
      int pos = name.lastIndexOf(ext);
      if (pos > 1) {
        return pos - 1; // -1 because we don't want the dot to be included
      }
    }
    return nameLength;
  }

  private void initNameField() {
    nameField.setText(defaultName);
    // The listener is added after setText, so setting the default text does not run
    // afterTextChanged.
    nameField.addTextChangedListener(this);
    int baseNameLength = baseNameLength(defaultName);
    // Selecting only the base name lets typing replace it while keeping the extension. For
    // "photos.zip" the selection covers 0 to 6, if getExtension gives "zip".
    nameField.setSelection(0, baseNameLength);
  }

  public static void start(Activity activity, Uri destinationUri, MxFile[] filesToArchive) {
    Intent intent = new Intent(activity, CreateArchiveActivity.class);
    intent.putExtra("com.lormelio.mx.android.destinationToCreateArchive", destinationUri.toString());
    ArrayList<MxFile> filesList = new ArrayList<MxFile>(Arrays.asList(filesToArchive));
    intent.putExtra("com.lormelio.mx.android.filesToArchive", filesList);
    // The caller's onActivityResult receives request code 34.
    activity.startActivityForResult(intent, 34);
  }

  /**
   * There are four cases. If both extensions match ignoring case, including when both are empty,
   * the name is applied directly. Otherwise a dialog asks about a removed extension, an added one,
   * or a changed one. If the default is "photos.zip" and getExtension gives "zip", then
   * "photos.ZIP" is applied at once and "photos" leads to the removed-extension prompt.
   */
  public static void checkRename(CreateArchiveActivity activity, String chosenName) {
    String originalExtension = MimeTypes.getExtension(activity.defaultName);
    String newExtension = MimeTypes.getExtension(chosenName);
    if (originalExtension.equalsIgnoreCase(newExtension)) {
      activity.applyName(chosenName);
    } else if (originalExtension.length() > 0 && newExtension.length() == 0) {
      // file had extension, and it was removed
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(activity.getString(R.string.dlg_rename_removed_extension_format, originalExtension));
      builder.setPositiveButton(R.string.button_rename_remove,
          new RemoveExtensionClickListener(activity, chosenName));
      builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"),
          new RenameCancelClickListener(activity));
      builder.setOnKeyListener(BitmapUtils.getSearchKeyListener());
      builder.show();
    } else if (originalExtension.length() == 0 && newExtension.length() > 0) {
      // no extension, and one was added
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(activity.getString(R.string.dlg_rename_added_extension_format, newExtension));
      builder.setPositiveButton(R.string.button_rename_dont_add,
          new DontAddExtensionClickListener(activity, chosenName, newExtension));
      builder.setNegativeButton(R.string.button_rename_add,
          new AddExtensionClickListener(activity, chosenName));
      builder.setOnKeyListener(BitmapUtils.getSearchKeyListener());
      builder.show();
    } else {
      // changed extensions, not just adding or removing
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(activity.getString(R.string.dlg_rename_changed_extension_format, originalExtension,
          newExtension));
      builder.setPositiveButton(activity.getString(R.string.button_rename_keep_old_format, originalExtension),
          new KeepOldExtensionClickListener(activity, chosenName, newExtension, originalExtension));
      builder.setNegativeButton(String.format(activity.getString(R.string.button_rename_use_new_format),
          newExtension), new UseNewExtensionClickListener(activity, chosenName));
      builder.setOnKeyListener(BitmapUtils.getSearchKeyListener());

      builder.show();
    }
  }

  /**
   * dialog is null only when onCreate ended early.
   */
  private void applyName(String path) {
    if (dialog != null) {
      dialog.dismiss();
    }
    chosenName = path;
    // The first attempt never overwrites. Only createArchiveFor can pass true.
    createArchive(path, /* overwrite */false);   
  }

  private void createArchive(String chosenName, Boolean overwrite) {
    int loadingFormat = R.string.dlg_adding_file_to_archive_format;
    // The format's argument is filled with an empty string to make the starting title.
    String progressTitle = String.format(getString(loadingFormat), "");
    ProgressBarDialog progressDialog = new ProgressBarDialog(this);
    progressDialog.setTitle(progressTitle);
    ArchiveProgressListener progressReporter = new ArchiveProgressListener(this, progressDialog);            
    FileProgressListener errorHandler = new FileProgressListener(this, progressDialog,
        loadingFormat, R.string.progress_format, R.string.error_create_archive_could_not_create_archive,
        null);
    progressDialog.show();
    MxEngine$Request task = ((MxApplication)this.getApplication()).getEngine().createArchive(
        filesToArchive, destinationUri, chosenName, overwrite, progressReporter, errorHandler);
    // The cancel listener is attached only after the engine returns the request, because it needs
    // that request object.
    progressDialog.setOnCancelListener(new ArchiveTaskCancelListener(this, task));  
  }

  /**
   * The static accessors below let separate listener classes reach this activity's private fields
   * and methods.
   */
  public static Dialog getDialog(CreateArchiveActivity activity) {
    return activity.dialog;
  }

  public static EditText getNameField(CreateArchiveActivity activity) {
    return activity.nameField;
  }

  public static String getTag() {
    return TAG;
  }

  public static String getChosenName(CreateArchiveActivity activity) {
    return activity.chosenName;
  }

  public static void setupNameField(CreateArchiveActivity activity) {
    activity.initNameField();
  }

  public static void createArchiveFor(CreateArchiveActivity activity, String chosenName, Boolean overwrite) {
    activity.createArchive(chosenName,overwrite);
  }

  public static void applyNameFor(CreateArchiveActivity activity, String path) {
    activity.applyName(path);
  }

  public static void showError(CreateArchiveActivity activity, Exception e) {
    String desc = activity.getString(R.string.dlg_archive_creation_failed_description);
    ErrorHandler.showErrorDialog(activity, e, desc, null);
  }

  public static void showOverwriteDialog(final CreateArchiveActivity activity, String chosenName) {
    // The dialog uses the generic error title and shows the chosen name as its whole message.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(
        R.string.dlg_title_generic_error).setMessage(chosenName);

    builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"),
        new OverwriteCancelClickListener(activity));
    builder.setPositiveButton(R.string.button_overwrite, new OverwriteConfirmClickListener(activity));
    builder.create().show();
  }

  @Override
  public boolean onSearchRequested() {
    // Returning false keeps the search key from starting a search, matching the search key
    // listener set on the dialogs.
    return false;
  }
}
