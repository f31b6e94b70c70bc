/*
 * Adds one increment to the shared progress of a SlideProgressListener and, while the sum stays
 * below 10000, pushes the truncated value to the Quickpoint progress bar.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;

final class ProgressTickRunnable implements Runnable {

    private SlideProgressListener listener;


    ProgressTickRunnable(SlideProgressListener spl) {
        listener = spl;
    }

    @Override
    public final void run() {

        listener.progress += listener.increment;
        // With an increment of 20 the first 499 ticks are pushed, and the 500th reaches 10000 and
        // is not.
        if (listener.progress < 10000f) {
            Quickpoint.updateProgressState();
            listener.quickpoint.setProgress((int) listener.progress);
        }
    }
}
