/*
 * Dialog click listener that, whatever button was pressed, asks the RecoverableError raised during
 * a paste to retry the step that failed.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.RecoverableError;

public final class RecoverableErrorRetryListener implements DialogInterface.OnClickListener {
	
	private PasteActivity activity;
	private RecoverableError error;
	
	public RecoverableErrorRetryListener(PasteActivity activity, RecoverableError error) {
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.error.retry();
	}
}
