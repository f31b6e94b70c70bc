/*
 * Shows a preview image of the first page of the MxFile passed in the com.lormelio.mx.file extra.
 * onCreate asks the engine for a square thumbnail, and the engine calls back through
 * handleResponse or handleError. A null bitmap is treated as an error, which shows a toast and
 * closes the activity. The pending request is cancelled in onDestroy.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;

import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;

/**
 * Shows a first-page preview for an MxFile passed in the com.lormelio.mx.file extra; a missing
 * file finishes the activity straight away.
 */
public class FirstPagePreviewActivity extends Activity
  implements MxResponseListener
{
  private static final String TAG = FirstPagePreviewActivity.class.getSimpleName();
  private MxFile previewFile;
  /**
   * Thumbnail request in flight; it is cleared in both callbacks, so onDestroy cancels only a
   * request that has not yet answered.
   */
  private MxEngine$Request previewTask;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.previewFile = ((MxFile)getIntent().getSerializableExtra("com.lormelio.mx.file"));
    if (this.previewFile == null)
    {
      Logger.getLogger().warning(TAG, "Must pass an MxFile in serializable extra com.lormelio.mx.file");
      finish();
    }
    else
    {
      setContentView(R.layout.first_page_preview_activity);
      setTitle(this.previewFile.getName());
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // Requests a square thumbnail sized by the shorter screen side, so a 1080 by 1920 display
      // asks for 1080 by 1080.
      int size = Math.min(metrics.widthPixels, metrics.heightPixels);
      this.previewTask = ((MxApplication)getApplication()).getEngine().requestThumbnail(this.previewFile, size, size, 0L, this);
    }
  }

  @Override
  protected void onDestroy()
  {
    if (this.previewTask != null)
    {
      this.previewTask.cancel();
      this.previewTask = null;
    }
    super.onDestroy();
  }

  @Override
  public final void handleResponse(Object result)
  {
    Bitmap bitmap = (Bitmap)result;
    this.previewTask = null;
    // On success the image is shown and the progress view is hidden. A null bitmap goes to the
    // error path instead.
    if (bitmap != null)
    {
      ImageView imageView = (ImageView)findViewById(R.id.preview);
      imageView.setImageBitmap(bitmap);
      imageView.setVisibility(View.VISIBLE);
      findViewById(R.id.progress).setVisibility(View.GONE);
    }
    else
    {
      handleError(null);
    }
  }

  @Override
  public final void handleError(Exception exception)
  {
    this.previewTask = null;
    // Any failure, including a null bitmap, shows a short toast and closes the activity.
    Toast.makeText(this, R.string.error_no_preview_available, Toast.LENGTH_SHORT).show();
    finish();
  }

  @Override
  public boolean onSearchRequested()
  {
    // Returning false stops this screen from starting a search.
    return false;
  }
}
