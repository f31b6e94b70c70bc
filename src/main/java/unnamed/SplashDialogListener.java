/*
 * Starts a fresh Timer each time the splash is shown and runs a SplashTimerTask on it every
 * POLL_PERIOD milliseconds, the first run after one period.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.lormelio.SplashActivity;

import java.util.Timer;

/**
 * Once the splash shows, polls with a SplashTimerTask until it is done, then the task launches the
 * next screen.
 */
public final class SplashDialogListener implements DialogInterface.OnShowListener {

    public static final long POLL_PERIOD = 100;

    private final SplashActivity activity;

    public SplashDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Timer timer = new Timer();
        // The timer is passed to the task, which is its only holder once this method returns.
        timer.schedule(new SplashTimerTask(activity, timer), POLL_PERIOD, POLL_PERIOD);
    }
}
