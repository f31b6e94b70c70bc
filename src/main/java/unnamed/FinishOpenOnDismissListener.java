package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.OpenActivity;

/**
 * Dismissing this dialog closes the activity without setting a result.
 */
public final class FinishOpenOnDismissListener implements DialogInterface.OnDismissListener {
	
	private OpenActivity activity;
	
	public FinishOpenOnDismissListener(OpenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
