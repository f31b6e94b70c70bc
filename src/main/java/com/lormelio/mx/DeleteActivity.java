/*
 * Asks the user to confirm deleting the files passed by start, then runs the delete through the
 * application's engine. onCreate turns the ArrayList extra into an array, finishes at once if it
 * is missing or empty, and shows an OK/cancel dialog. That dialog names the file when there is one
 * and gives a count when there are several. startDelete shows a progress dialog titled with the
 * first file's name, hands every file to the engine's delete request, and lets that request be
 * cancelled from the progress dialog. deleteTask is set only by startDelete and read by showError,
 * so showError depends on startDelete having run first.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BitmapUtils;
import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.DeleteCancelClickListener;
import unnamed.DeleteConfirmClickListener;
import unnamed.DeleteDialogCancelListener;
import unnamed.DeleteErrorDialogListener;
import unnamed.DeleteProgressHandler;
import unnamed.DeleteProgressListener;
import unnamed.DeleteTaskCancelListener;


public class DeleteActivity extends Activity {

  private static final String TAG = DeleteActivity.class.getSimpleName();

  /**
   * Non-null and non-empty after onCreate gets past the early return.
   */
  private MxFile[] files;
  /**
   * Created by startDelete; showError reads its fileName for the error text.
   */
  private DeleteProgressHandler deleteTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    files = null;
    @SuppressWarnings("unchecked")
    ArrayList<MxFile> fileList = (ArrayList<MxFile>)getIntent().getSerializableExtra("files");
    // finish does not stop onCreate, so return at once when there are no files.
    if (fileList == null || fileList.size() == 0) {
      Logger.getLogger().fatal(TAG, "Must pass non-empty ArrayList<MxFile> in serializable extra files");
      finish();
      return;
    } else {
      files = fileList.toArray(new MxFile[fileList.size()]);
    }

    String message;
    // With one file the message names it; with three files the multiple-file format gets the
    // number 3.
    if (files.length == 1) {
      message = getString(R.string.dlg_deleting_single_file_format, files[0].getName());
    } else {
      message = getString(R.string.dlg_deleting_multiple_files_format, files.length);
    }

    DeleteConfirmClickListener positiveButtonHandler = new DeleteConfirmClickListener(this);
    DeleteCancelClickListener negativeButtonHandler = new DeleteCancelClickListener(this);
    DeleteDialogCancelListener cancelHandler = new DeleteDialogCancelListener(this);

    new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, positiveButtonHandler)
        .setNegativeButton(ResourceHelper.getStringId("format_cancel"), negativeButtonHandler)
        .setOnKeyListener(BitmapUtils.getSearchKeyListener()).setOnCancelListener(cancelHandler)
        .show();
    Logger.getLogger().log("TESTPOINT: delete confirmation dialog is shown");
  }

  public static String getTag() {
    return TAG;
  }

  public static void start(Activity activity, MxFile[] files) {
    Intent intent = new Intent(activity, DeleteActivity.class);
    ArrayList<MxFile> filesList = new ArrayList<MxFile>(Arrays.asList(files));
    intent.putExtra("files", filesList);
    // The caller's onActivityResult receives request code 11.
    activity.startActivityForResult(intent, 11);
  }

  public static void startDelete(DeleteActivity activity) {
    // Both the title and deleteTask use only the first file's name, even when several files are
    // deleted.
    String progressTitle = activity.getString(R.string.dlg_title_deleting_format, activity.files[0]
        .getName());
    ProgressBarDialog progressDialog = new ProgressBarDialog(activity);
    progressDialog.setTitle(progressTitle);
    activity.deleteTask = new DeleteProgressHandler(activity, progressDialog, activity.files[0].getName());
    DeleteProgressListener progressHandler = new DeleteProgressListener(activity, progressDialog);         
    progressDialog.show();

    // The whole array goes in one request. The returned request object is needed for cancelling.
    MxEngine$Request task = ((MxApplication)activity.getApplication()).getEngine().delete(
        activity.files, progressHandler, activity.deleteTask);

    // Attached after the request exists, because the cancel listener needs that request.
    progressDialog.setOnCancelListener(new DeleteTaskCancelListener(activity, task));
  }

  public static void showError(DeleteActivity activity, Exception e) {
    // The description names the first file through deleteTask, not the file that failed.
    String desc = activity.getString(R.string.error_could_not_delete_format, activity.deleteTask.fileName);
    ErrorHandler.showErrorDialog(activity, e, desc, new DeleteErrorDialogListener(activity));
  }

  public static MxFile[] getFiles(DeleteActivity activity) {
    // Returns the internal array itself, not a copy.
    return activity.files;
  }

  @Override
  public boolean onSearchRequested() {
    return false;
  }
}
