/*
 * Prepares a search result for printing. The constructor shows a progress dialog, and
 * doInBackground opens the file through its file system to get an external copy. onPostExecute
 * dismisses the dialog and passes that copy's uri and MIME type to PrintSupport. A failure at
 * either step ends in PrintSupport's fallback.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine;
import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;

import com.qo.android.quickcommon.AsyncTask;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.SearchResultsActivity;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.OpenFileResult;
import com.lormelio.mx.exceptions.MxException;

public final class SearchPrintTask extends AsyncTask {
  private SearchResultsActivity activity;
  private ProgressDialog progressDialog;
  private MxFile file;

  public SearchPrintTask(SearchResultsActivity activity, MxFile file) {

    this.activity = activity;
    // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
    this.progressDialog = ProgressDialog.show(activity, null, activity
        .getString(ResourceHelper.getStringId("print_writing_temp_file")), true, false);
    this.file = file;
  }

  private OpenFileResult exportForPrint() {
    OpenFileResult ret = null;
    try {
      MxEngine manager = ((MxApplication) this.activity.getApplication()).getEngine();
      FileSystem fs = manager.sourceFromUri(this.file.getUri());
      OpenFileResult result = fs.openFile(this.file, null);
      Logger.getLogger().info("Uri of file to be printed :" + result.getExternalFile().getUri());
      ret = result;
    } catch (MxException e) {
      Logger.getLogger().error(e.getMessage());
    }
    return ret;
  }

  @Override
  protected final Object doInBackground() {
    return this.exportForPrint();
  }

  @Override
  protected final void onPostExecute(Object o) {
    OpenFileResult result = (OpenFileResult) o;
    this.progressDialog.dismiss();
    // Success returns early; a null result, or no activity able to handle the file, falls through
    // to the fallback.
    if (result != null) {
      try {
        PrintSupport.openFile(result.getExternalFile().getUri(), result.getExternalFile().getMimeType(), this.activity);
        Logger.getLogger().info("Document spooled for printing successfully :" + result.getExternalFile().getUri());
        return;
      } catch (ActivityNotFoundException e) {
        ;
      }
    }

    PrintSupport.showFallback(this.activity);
  }

}
