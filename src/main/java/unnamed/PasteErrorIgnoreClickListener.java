/*
 * Dialog click listener that answers any click on a paste error dialog by calling cancel on the
 * pending RecoverableError, whatever the which value.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.RecoverableError;

public final class PasteErrorIgnoreClickListener implements DialogInterface.OnClickListener {
	
	private PasteActivity activity;
	private RecoverableError error;
	
	public PasteErrorIgnoreClickListener(PasteActivity activity, RecoverableError error) {
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.error.cancel();
	}
}
