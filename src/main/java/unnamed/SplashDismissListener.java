package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.SplashActivity;

/**
 * Passes the dismiss of the splash dialog to SplashActivity.onSplashDismissed.
 */
public final class SplashDismissListener implements DialogInterface.OnDismissListener {
	
	private SplashActivity activity;

	public SplashDismissListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		SplashActivity.onSplashDismissed(activity);
	}

}
