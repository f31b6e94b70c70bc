/*
 * TimerTask that runs on the timer's thread. Each run does nothing until
 * SplashActivity.isSplashDone reports true. It then cancels the timer so it fires no more,
 * launches the next screen and finishes the splash.
 */
package unnamed;

import com.qo.android.lormelio.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class SplashTimerTask extends TimerTask {
	
	private SplashActivity activity;
	private Timer timer;

	public SplashTimerTask(SplashActivity activity, Timer timer) {
		super();
		this.activity = activity;
		this.timer = timer;
	}

	public final void run() {
		if (SplashActivity.isSplashDone(activity)) {
			this.timer.cancel();
			IntentUtils.launchNext(this.activity, false, null, false);
			this.activity.finish();
		}
	}
}
