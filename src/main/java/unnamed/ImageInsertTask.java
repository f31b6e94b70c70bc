/*
 * Copies an image picked by URI into a temporary file in the background and, back on the UI
 * thread, inserts it into a slide of the current presentation. A progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute. Any throwable from the copy is stored in error
 * rather than thrown, and onPostExecute then decides between inserting and showing the error
 * toast. The copy works out a MIME type from the resolver or from a file path and names the file
 * by the current time. It then either delegates to MemoryUtils or streams the data, re-encoding
 * GIF and BMP as JPEG.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.actions.QPImageInsertAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageInsertTask extends AsyncTask
{
  private final Activity activity;
  private ImageInsertHolder holder;
  /**
   * Written by the background copy and read in onPostExecute; a non-null value means no insert is
   * attempted.
   */
  private Throwable error;
  private ProgressDialog progressDialog;
  
  public ImageInsertTask(Activity activity, ImageInsertHolder holder)
  {
    this.activity = activity;
    this.holder = holder;
  }
  
  private File copyToFile(Uri uri)
    throws IOException
  {
    InputStream inputStream = null;
    
    ContentResolver resolver = this.activity.getContentResolver();
    
    String mimeType = resolver.getType(uri);
    // Without a type from the resolver, the type is guessed from the media store path or, failing
    // that, from the last URI segment.
    if (mimeType == null)
    {
      String path = queryDataPath(uri, resolver);
      if (path == null)
      {
        path = uri.getLastPathSegment();
      }
      
      mimeType = MimeUtils.getMimeType(PathUtils.getFileName(path));
    }
    
    // The file name uses the extension of the type found so far; the GIF and BMP branch below
    // replaces it.
    File file = createImageFile(StorageUtils.getTempDir(), mimeType);
    
    if (MemoryUtils.needsCopy(uri, resolver))
    {
      file = MemoryUtils.copyToFile(this.activity, uri, file);
    }
    else
    {
      FileOutputStream outputStream = null;
      try
      {
        inputStream = resolver.openInputStream(uri);
        
        // GIF and BMP images are re-encoded as JPEG
        if ((mimeType != null) && ((mimeType.equals("image/gif")) || (mimeType.equals("image/bmp"))))
        {
          // A new name with the JPEG type's extension is used, and the earlier name with the GIF
          // or BMP extension is never opened.
          file = createImageFile(StorageUtils.getTempDir(), "image/jpeg");
          
          outputStream = new FileOutputStream(file);
          
          // If the data cannot be decoded, decodeStream gives null and compress throws;
          // decodeInBackground catches that and it reaches the error toast.
          Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
          // Quality 100 is the highest JPEG quality.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
          
          Logger.getLogger().info("Gallery", bitmap.toString());
        }
        else
        {
          // A known type outside the four image types is rejected, while a null type passes and
          // its bytes are copied as they are.
          if ((mimeType != null) && !((mimeType.equals("image/bmp")) || (mimeType.equals("image/gif")) || (mimeType.equals("image/jpeg")) || (mimeType.equals("image/png"))))
          {
            throw new UnsupportedOperationException("Not an image");
          }
          
          outputStream = new FileOutputStream(file);
          
          // A copy of zero bytes or fewer counts as a failure.
          if (StreamUtils.copyStream(inputStream, outputStream) <= 0)
          {
            throw new IOException("Failed to copy image file");
          }
        }
      }
      finally
      {
        // Both streams are closed on every exit path, including exceptions.
        StreamUtils.closeQuietly(inputStream);
        StreamUtils.closeQuietly(outputStream);
      }
    }
    
    return file;
  }
  
  private static final File createImageFile(String dir, String mimeType)
  {
    String time = String.valueOf(System.currentTimeMillis());
    String name;
    if (mimeType != null)
    {
      // Example: time 1700000000000 with extension png gives the name 1700000000000.png.
      name = time + "." + MimeUtils.getExtension(mimeType);
    }
    else
    {
      // Without a type the name has no extension.
      name = time;
    }
    
    return new File(dir, name);
  }
  
  private File decodeInBackground(Uri... uris)
  {
    File file = null;
    // Only the first URI is used.
    Uri uri = uris[0];
    
    try
    {
      file = copyToFile(uri);
    }
    catch (Throwable throwable)
    {
      // Every Throwable is caught, including UnsupportedOperationException and errors thrown while
      // decoding; the file stays null and the error goes to onPostExecute.
      this.error = throwable;
    }
    
    return file;
  }
  
  private static final String queryDataPath(Uri uri, ContentResolver resolver)
  {
    Cursor cursor = null;
    try
    {
      // Asks only for the _data column, which holds a file system path for media store URIs.
      cursor = resolver.query(uri, new String[] { "_data" }, null, null, null);
      
      if (cursor == null)
      {
        return null;
      }
      
      // Throws if the provider lacks the column; the finally block still closes the cursor, and
      // the exception ends the copy.
      int dataColumn = cursor.getColumnIndexOrThrow("_data");
      
      if (cursor.moveToFirst())
      {
        String dataPath = cursor.getString(dataColumn);
        
        if (dataPath != null)
        {
          return PathUtils.getRealPath(dataPath);
        }
      }
      
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    // Only params[0] is used, and it is treated as a Uri.
    return decodeInBackground((Uri)params[0]);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    File file = (File)result;
    if (this.error == null)
    {
      try
      {
        int rotation = IntentUtils.getRotation(file.getAbsolutePath());
        // A rotation other than 0 is applied before insertion and may replace the file.
        if (rotation != 0)
        {
          file = IntentUtils.rotateImage(file, rotation);
        }
        
        SlideList slideList = Quickpoint.getInstance().getPresentationModel();
        // A null or empty file is skipped without an insert and without an error toast.
        if ((file != null) && (file.length() > 0L))
        {
          QPImageInsertAction.insertImage(slideList.getSlide(QPImageInsertAction.getSlideIndex(this.holder.insertAction)), file, QPImageInsertAction.getFrame(this.holder.insertAction));
          // The film listener is enabled again only after an insert.
          Quickpoint.getInstance().setFilmListenerEnabled(true);
        }
      }
      catch (Throwable throwable)
      {
        ImageInsertHolder.showInsertError(throwable);
      }
    }
    else
    {
      ImageInsertHolder.showInsertError(this.error);
    }
    
    // The dialog is dismissed on every outcome, after the insert or the error toast.
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
    }
  }
  
  @Override
  protected final void onPreExecute()
  {
    // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
    this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(ResourceHelper.getStringId("text_loading")), true, false);
  }
}
