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

/**
 * Copies a picked image Uri into the cache directory off the main thread, then inserts the
 * resulting file into the slide targeted by the holder's insert action.
 */
public final class ImageInsertTask extends AsyncTask
{
  private final Activity activity;
  private ImageInsertHolder holder;
  private Throwable error;
  private ProgressDialog progressDialog;
  
  public ImageInsertTask(Activity paramActivity, ImageInsertHolder paramImageInsertHolder)
  {
    this.activity = paramActivity;
    this.holder = paramImageInsertHolder;
  }
  
  /**
   * Resolves the MIME type, falling back to the file name when the resolver has none, and returns
   * the copied file. Throws when the type is known but not one of the four image types handled.
   */
  private File copyToFile(Uri paramUri)
    throws IOException
  {
    InputStream localInputStream = null;
    
    ContentResolver localContentResolver = this.activity.getContentResolver();
    
    String mimeType = localContentResolver.getType(paramUri);
    // Without a resolver type, the type is guessed from the "_data" path, or from the last Uri
    // segment if that query yields nothing.
    if (mimeType == null)
    {
      String path = queryDataPath(paramUri, localContentResolver);
      if (path == null)
      {
        path = paramUri.getLastPathSegment();
      }
      
      mimeType = MimeUtils.getMimeType(PathUtils.getFileName(path));
    }
    
    // The target name is the current time in milliseconds plus the extension for the type, so two
    // calls in the same millisecond map to the same file.
    File localFile = createImageFile(StorageUtils.getTempDir(), mimeType);
    
    // When MemoryUtils.copyUri is used the returned file replaces the one created above, and the
    // type check below is skipped.
    if (MemoryUtils.needsCopy(paramUri, localContentResolver))
    {
      localFile = MemoryUtils.copyToFile(this.activity, paramUri, localFile);
    }
    else
    {
      FileOutputStream localFileOutputStream = null;
      try
      {
        localInputStream = localContentResolver.openInputStream(paramUri);
        
        // GIF and BMP images are re-encoded as JPEG
        if ((mimeType != null) && ((mimeType.equals("image/gif")) || (mimeType.equals("image/bmp"))))
        {
          // A new file with a JPEG extension is made so the name matches the re-encoded content;
          // the file created earlier is left unused.
          localFile = createImageFile(StorageUtils.getTempDir(), "image/jpeg");
          
          localFileOutputStream = new FileOutputStream(localFile);
          
          // decodeStream returns null for undecodable data, so compress would throw here; the
          // throwable is recorded by decodeInBackground.
          Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
          localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
          
          Logger.getLogger().info("Gallery", localBitmap.toString());
        }
        else
        {
          // A null type passes through and the raw bytes are copied unchanged.
          if ((mimeType != null) && !((mimeType.equals("image/bmp")) || (mimeType.equals("image/gif")) || (mimeType.equals("image/jpeg")) || (mimeType.equals("image/png"))))
          {
            throw new UnsupportedOperationException("Not an image");
          }
          
          localFileOutputStream = new FileOutputStream(localFile);
          
          // Zero copied bytes counts as failure, so an empty source never produces an empty image
          // file.
          if (StreamUtils.copyStream(localInputStream, localFileOutputStream) <= 0)
          {
            throw new IOException("Failed to copy image file");
          }
        }
      }
      finally
      {
        StreamUtils.closeQuietly(localInputStream);
        StreamUtils.closeQuietly(localFileOutputStream);
      }
    }
    
    return localFile;
  }
  
  /**
   * With a null MIME type the file has no extension, only the timestamp.
   */
  private static final File createImageFile(String dir, String mimeType)
  {
    String time = String.valueOf(System.currentTimeMillis());
    String name;
    if (mimeType != null)
    {
      name = time + "." + MimeUtils.getExtension(mimeType);
    }
    else
    {
      name = time;
    }
    
    return new File(dir, name);
  }
  
  /**
   * Any throwable, errors included, is kept in error and null is returned; onPostExecute reports
   * it on the main thread. Only the first Uri is used.
   */
  private File decodeInBackground(Uri... paramVarArgs)
  {
    File localFile = null;
    Uri localUri = paramVarArgs[0];
    
    try
    {
      localFile = copyToFile(localUri);
    }
    catch (Throwable localThrowable)
    {
      this.error = localThrowable;
    }
    
    return localFile;
  }
  
  /**
   * Returns the real path for the "_data" column of the first row, or null when the cursor is
   * null, empty or holds null. Throws if the column is absent.
   */
  private static final String queryDataPath(Uri paramUri, ContentResolver paramContentResolver)
  {
    Cursor localCursor = null;
    try
    {
      localCursor = paramContentResolver.query(paramUri, new String[] { "_data" }, null, null, null);
      
      if (localCursor == null)
      {
        return null;
      }
      
      int i = localCursor.getColumnIndexOrThrow("_data");
      
      if (localCursor.moveToFirst())
      {
        String str1 = localCursor.getString(i);
        
        if (str1 != null)
        {
          return PathUtils.getRealPath(str1);
        }
      }
      
      return null;
    }
    finally
    {
      if (localCursor != null)
      {
        localCursor.close();
      }
    }
  }
  
  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    return decodeInBackground((Uri)paramArrayOfObject[0]);
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    File localFile = (File)paramObject;
    // A null or empty file with no recorded error is silently ignored apart from the dialog
    // dismissal.
    if (this.error == null)
    {
      try
      {
        ImageInsertHolder localImageInsertHolder = this.holder;

        // Rotation is read from the file path and applied before insertion, so a rotated copy may
        // replace the file.
        int i = IntentUtils.getRotation(localFile.getAbsolutePath());
        if (i != 0)
        {
          localFile = IntentUtils.rotateImage(localFile, i);
        }
        
        SlideList localSlideList = Quickpoint.getInstance().getPresentationModel();
        if ((localFile != null) && (localFile.length() > 0L))
        {
          QPImageInsertAction.insertImage(localSlideList.getSlide(QPImageInsertAction.getSlideIndex(localImageInsertHolder.insertAction)), localFile, QPImageInsertAction.getFrame(localImageInsertHolder.insertAction));
          Quickpoint.getInstance().setFilmListenerEnabled(true);
        }
      }
      catch (Throwable localThrowable)
      {
        ImageInsertHolder.showInsertError(localThrowable);
      }
    }
    else
    {
      ImageInsertHolder.showInsertError(this.error);
    }
    
    // The dialog is dismissed on every path, success or failure.
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
    }
  }
  
  @Override
  protected final void onPreExecute()
  {
    // Indeterminate and not cancelable, so the user cannot leave while the copy runs.
    this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(ResourceHelper.getStringId("text_loading")), true, false);
  }
}
