/*
 * Runnable that calls the static WaitingKillAppsActivity.killApps and then finishes the given
 * activity.
 */
package unnamed;

import com.qo.android.quickcommon.WaitingKillAppsActivity;

public final class KillAppsFinisher implements Runnable {

	private WaitingKillAppsActivity activity;

	public KillAppsFinisher(WaitingKillAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		WaitingKillAppsActivity.killApps();
		activity.finish();
	}

}
