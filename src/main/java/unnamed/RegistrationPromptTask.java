/*
 * A runnable that records the prompt as shown and then opens the activity's options menu, but only
 * while the activity is not finishing.
 */
package unnamed;

import android.app.Activity;

/**
 * Runs the due registration prompt: the file manager's register command is offered again, and the
 * next prompt waits its interval.
 */
public final class RegistrationPromptTask implements Runnable {

    private final Activity activity;
    private final RegistrationInfo info;

    public RegistrationPromptTask(Activity activity, RegistrationInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void run() {
        // A finishing activity skips both steps, so the stored due time is unchanged and the
        // prompt stays due.
        if (!activity.isFinishing()) {
            // The state is saved before the menu opens.
            RegistrationHelper.setPromptShown(activity, info);
            activity.openOptionsMenu();
        }
    }
}
