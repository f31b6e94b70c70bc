/*
 * Runnable that, when run, asks UpdateChecker to check for updates for the stored activity,
 * passing null and false.
 */
package unnamed;

import android.app.Activity;

public final class ActivityUpdateRunnable implements Runnable {
	
	private Activity activity;
	
	public ActivityUpdateRunnable(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		UpdateChecker.checkForUpdates(null, this.activity, false);
	}
}
