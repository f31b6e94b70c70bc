/*
 * Button click handler that cancels the dialog, which runs the dialog's cancel listener if one is
 * set rather than only dismissing it.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;

public final class DialogCancelButtonListener
  implements DialogInterface.OnClickListener
{
  private OfficeActivity activity;
  
  public DialogCancelButtonListener(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
