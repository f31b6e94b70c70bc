package unnamed;

import android.content.DialogInterface;

/**
 * Finishes the activity held by the chain listener once the second dialog is cancelled.
 */
final class FinishCancelListener
  implements DialogInterface.OnCancelListener
{
  private CancelChainListener owner;
  
  FinishCancelListener(CancelChainListener paramCancelChainListener)
  {
    this.owner = paramCancelChainListener;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.owner.activity.finish();
  }
}
