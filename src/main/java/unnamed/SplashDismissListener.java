/*
 * Dismiss listener that passes the activity it holds to SplashActivity.onSplashDismissed whenever
 * the dialog is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.qo.android.lormelio.SplashActivity;

public final class SplashDismissListener implements DialogInterface.OnDismissListener {
	
	private Activity activity;

	public SplashDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		SplashActivity.onSplashDismissed(activity);
	}

}
