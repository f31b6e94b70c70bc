/*
 * Cancel listener for a dialog tied to an engine request started from OpenActivity: cancelling the
 * dialog, for example with the back key, cancels that request.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine$Request;
import android.content.DialogInterface;

import com.lormelio.mx.OpenActivity;

public final class CancelOpenListener implements DialogInterface.OnCancelListener {
	
	private OpenActivity activity;
	private MxEngine$Request task;
	
	public CancelOpenListener(OpenActivity activity, MxEngine$Request task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel();
	}
}
