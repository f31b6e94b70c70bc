/*
 * Cancel listener that finishes the stored activity whenever its dialog is cancelled, for example
 * by the back key or a cancel button.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;

public final class FinishOnCancelListener
  implements DialogInterface.OnCancelListener
{
  private OfficeActivity activity;
  
  public FinishOnCancelListener(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
