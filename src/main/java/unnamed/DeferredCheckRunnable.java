/*
 * Runnable that, when run, asks the Quickword's layout model to relayout only if that model does
 * not already report itself ready.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

public final class DeferredCheckRunnable implements Runnable {
    private Quickword quickword;

    public DeferredCheckRunnable(Quickword quickword) {
        this.quickword = quickword;
    }

    @Override
    public final void run() {
        if (!quickword.layoutModel.isReady()) {
            quickword.layoutModel.relayout();
        }
    }
}
