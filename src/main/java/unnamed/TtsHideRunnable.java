/*
 * Keeps the reading controls it was built with and calls their hide method each time it runs.
 */
package unnamed;

import com.qo.android.quickword.dialogs.QWTTSControls;

/** Hides the reading controls (posted to the page view, so it runs on its thread). */
public final class TtsHideRunnable implements Runnable {

    private final QWTTSControls controls;

    public TtsHideRunnable(QWTTSControls controls) {
        this.controls = controls;
    }

    @Override
    public final void run() {
        controls.hide();
    }
}
