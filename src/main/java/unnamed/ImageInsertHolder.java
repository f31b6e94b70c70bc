/*
 * Carries the image insert action from which ImageInsertTask takes its slide index and frame. It
 * also gives that task its single failure path, which logs the error and shows a long toast on the
 * Quickpoint instance.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.widget.Toast;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.actions.QPImageInsertAction;

public final class ImageInsertHolder
{
  public final QPImageInsertAction insertAction;
  

  public ImageInsertHolder(QPImageInsertAction insertAction)
  {
    this.insertAction = insertAction;
  }
  
  public static void showInsertError(Throwable throwable)
  {
    Logger.getLogger().error("Failed to insert image", throwable);
    Toast.makeText(Quickpoint.getInstance(), ResourceHelper.getStringId("insert_image_error"), Toast.LENGTH_LONG).show();
  }
}
