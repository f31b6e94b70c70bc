/*
 * Dismiss listener that finishes the PasteActivity with a cancelled result whenever its dialog is
 * dismissed; setResult comes first so the caller receives RESULT_CANCELED.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lormelio.mx.PasteActivity;

public final class CancelPasteOnDismissListener implements DialogInterface.OnDismissListener {
	
	private PasteActivity activity;
	
	public CancelPasteOnDismissListener(PasteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
