/*
 * Cancel listener for the paste progress dialog: cancelling the dialog, for example with the back
 * key, cancels the running engine request.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine$Request;
import android.content.DialogInterface;

import com.lormelio.mx.PasteActivity;

public final class PasteTaskCancelListener implements DialogInterface.OnCancelListener {
	
	private PasteActivity activity;
	private MxEngine$Request task;
	
	public PasteTaskCancelListener(PasteActivity activity, MxEngine$Request task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel();
	}
}
