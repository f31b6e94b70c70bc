package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.OpenActivity;

/**
 * Cancelling the dialog cancels the running open task.
 */
public final class CancelOpenListener implements DialogInterface.OnCancelListener {
	
	private OpenActivity activity;
	private CancellableTask task;
	
	public CancelOpenListener(OpenActivity activity, CancellableTask task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel();
	}
}
