/*
 * Cancel listener for the pick progress dialog: cancelling the dialog, for example with the back
 * key, cancels the running engine request.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine$Request;
import android.content.DialogInterface;

import com.lormelio.mx.PickActivity;

public final class PickCancelListener implements DialogInterface.OnCancelListener {
	
	private PickActivity activity;
	private MxEngine$Request task;
	
	public PickCancelListener(PickActivity activity, MxEngine$Request task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel();
	}
}
