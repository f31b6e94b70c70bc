/*
 * Cancel listener: when the paste error dialog is cancelled, for example with the back key, the
 * pending RecoverableError is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.RecoverableError;

public final class PasteErrorOnCancelListener implements DialogInterface.OnCancelListener {
	
	private PasteActivity activity;
	private RecoverableError error;
	
	public PasteErrorOnCancelListener(PasteActivity activity, RecoverableError error) {
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.error.cancel();
	}
}
