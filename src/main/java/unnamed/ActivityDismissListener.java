/*
 * When a dialog is dismissed, refreshes the stored activity's menu and then clears its action flag
 * through the static OfficeActivity helper.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;

public final class ActivityDismissListener
  implements DialogInterface.OnDismissListener
{
  private OfficeActivity activity;
  
  public ActivityDismissListener(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    this.activity.updateMenu();
    OfficeActivity.clearActionFlag(this.activity);
  }
}
