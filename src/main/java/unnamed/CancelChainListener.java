/*
 * On cancel of one dialog, fetches the activity's out-of-memory dialog and installs a
 * FinishCancelListener on it, so cancelling that second dialog finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;

public final class CancelChainListener
  implements DialogInterface.OnCancelListener
{
  final OfficeActivity activity;
  
  public CancelChainListener(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    OfficeActivity.getOutOfMemoryDialog(this.activity).setOnCancelListener(new FinishCancelListener(this));
  }
}
