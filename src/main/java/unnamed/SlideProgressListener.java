/*
 * Progress callback that drives the Quickpoint progress bar. onProgressChanged schedules a reset
 * with a new increment, and each onStop schedules one tick. Both run on the UI thread, where the
 * package-visible increment and progress fields are read and written.
 */
package unnamed;

import android.content.Context;

import com.qo.android.quickpoint.Quickpoint;

/**
 * Progress callback that updates the Quickpoint progress bar on the UI thread.
 */

public final class SlideProgressListener implements ProgressCallback {

    private Context context;
    final Quickpoint quickpoint;
    float increment, progress;

    public SlideProgressListener(Quickpoint q, Context c) {
        quickpoint = q;
        context = c;
    }

    @Override
    public final void onProgressChanged(int slideDuration) {
        quickpoint.runOnUiThread(new ProgressStartRunnable(this, slideDuration));
    }

    @Override
    public final boolean onStop() {
        quickpoint.runOnUiThread(new ProgressTickRunnable(this));
        // Every call returns false after scheduling the tick.
        return false;
    }
}
