/*
 * Prepares a URI for printing the current document, then opens it with PrintSupport or falls back
 * to PrintSupport.showFallback. The constructor shows a progress dialog at once. The background
 * step either picks a temp file in the print directory, checks storage for it through
 * OfficeActivity.checkStorage and records it as the print URI, or reuses the document URI as it
 * is. onPostExecute dismisses the dialog and, when saving failed or no activity handles the file,
 * deletes the temp print file before showing the fallback.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import com.qo.android.quickcommon.AsyncTask;
import com.qo.android.quickcommon.OfficeActivity;

import java.io.File;

public final class PrintTempTask
  extends AsyncTask
{
  private ProgressDialog progressDialog;
  private Uri uri;
  private OfficeActivity activity;
  
  public PrintTempTask(OfficeActivity activity)
  {
    this.activity = activity;
    
    // The dialog is created in the constructor, so the task must be built on the UI thread and the
    // dialog appears before execution starts.
    this.progressDialog = ProgressDialog.show(activity, null, activity.getString(ResourceHelper.getStringId("print_writing_temp_file")), true, false);
  }
  

  private Boolean saveTempFile()
  {
    boolean saved;
    // Editable documents and content or gdocs URIs get a temp file; any other URI is printed
    // directly.
    if ((this.activity.canEditDocument()) || (this.activity.documentUri.getScheme().equals("content")) || (this.activity.documentUri.getScheme().equals("gdocs")))
    {
      String printDir = StorageUtils.getPrintDir();
      String printFileName = MemoryUtils.getPrintFileName(this.activity.documentName);
      File printFile = new File(printDir, printFileName);
      Logger.getLogger().debug("PrintTemp: temp file " + printFile.getAbsolutePath());
      try
      {
        OfficeActivity.checkStorage(this.activity, printDir, printFile);
        this.uri = Uri.fromFile(printFile);
        OfficeActivity.setPrintUri(this.activity, this.uri);
        saved = true;
      }
      catch (Exception e)
      {
        Logger.getLogger().warning("printTemp: save error " + e.getMessage());
        // Any exception from the storage check turns into a false result instead of reaching the
        // UI thread.
        saved = false;
      }
    }
    else
    {
      this.uri = this.activity.documentUri;
      OfficeActivity.setPrintUri(this.activity, null);
      saved = true;
    }
    return Boolean.valueOf(saved);
  }
  
  @Override
  protected final Object doInBackground()
  {
    return saveTempFile();
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    boolean saved = ((Boolean)result).booleanValue();
    this.progressDialog.dismiss();
    if (saved)
    {
      try
      {
        PrintSupport.openFile(this.uri, this.activity.getIntent().getType(), this.activity);
        // Returning here skips the cleanup and the fallback below.
        return;
      }
      catch (ActivityNotFoundException e) {}
    }
    
    // Reached when saving failed or when no activity could open the file.
    OfficeActivity.deletePrintTempFile(this.activity);
    PrintSupport.showFallback(this.activity);
  }
}
