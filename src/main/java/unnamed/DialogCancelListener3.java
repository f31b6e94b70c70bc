/*
 * When the dialog is cancelled, marks the owner active again, drops its progress dialog reference
 * and re-renders the current page.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
   private TextSearch owner;

   DialogCancelListener3(TextSearch textSearch) {
      this.owner = textSearch;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      owner.active = true;
      owner.progressDialog = null;
      owner.renderView.renderPage(owner.renderView.getCurrentPage(), null, false, false, true);
   }
}
