/*
 * Click handler that cancels the dialog it belongs to, so a cancel listener set on that dialog
 * runs as well.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;

public final class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  private OfficeActivity activity;
  
  public DialogCancelListener(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
