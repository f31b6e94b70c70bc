/*
 * Cancel listener that does nothing, so cancelling its dialog only closes it and leaves the
 * activity untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;

public final class NoOpCancelListener
  implements DialogInterface.OnCancelListener
{
  private OfficeActivity activity;
  
  public NoOpCancelListener(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog) {}
}
