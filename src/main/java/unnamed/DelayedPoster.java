/*
 * Waits 50 ms on the thread that runs it and then posts a DelayedPosterRunnable to the Quickword
 * UI thread. That runnable calls updateAfterDelay on the control.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class DelayedPoster implements Runnable
{
    /**
     * Package-visible so that DelayedPosterRunnable can reach the control.
     */
    final PageControl control;
    
    public DelayedPoster(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        try {
            Thread.sleep(50L);
        }
        catch (InterruptedException ex) {
            // An interrupted sleep is only printed, and the update is still posted.
            ex.printStackTrace();
        }
        Quickword.getInstance().runOnUiThread(new DelayedPosterRunnable(this));
    }
}
