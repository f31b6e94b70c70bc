/*
 * Dialog click listener that, for any button, asks the RecoverableError raised during a paste to
 * retry the failed step.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.RecoverableError;

public final class PasteErrorRetryClickListener implements DialogInterface.OnClickListener {
	
	private PasteActivity activity;
	private RecoverableError error;
	
	public PasteErrorRetryClickListener(PasteActivity activity, RecoverableError error) {
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.error.retry();
	}
}
