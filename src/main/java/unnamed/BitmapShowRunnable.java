/*
 * Defers a saveBitmap call on the activity: the bitmap is captured at construction and handed over
 * only when run() is invoked, for example after being posted to a handler.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qo.android.quickcommon.OfficeActivity;

public final class BitmapShowRunnable
  implements Runnable
{
  private Bitmap bitmap;
  private OfficeActivity activity;
  
  public BitmapShowRunnable(OfficeActivity activity, Bitmap bitmap)
  {
    this.activity = activity;
    this.bitmap = bitmap;
  }
  
  @Override
  public final void run()
  {
    this.activity.saveBitmap(this.bitmap);
  }
}
