/*
 * Cancel-button handler for NumberFormatDialog; any click dismisses the owner's dialog and does
 * nothing else.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{

  private NumberFormatDialog owner;
  
  DismissClickListener(NumberFormatDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
      this.owner.dialog.dismiss();
  }
}
