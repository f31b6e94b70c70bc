/*
 * Finishes the activity held by the enclosing CancelChainListener when the dialog it is attached
 * to is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

final class FinishCancelListener
  implements DialogInterface.OnCancelListener
{
  private CancelChainListener owner;
  
  FinishCancelListener(CancelChainListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.owner.activity.finish();
  }
}
