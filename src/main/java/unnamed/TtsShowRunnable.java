/*
 * Keeps the reading controls it was built with and calls their show method each time it runs.
 */
package unnamed;

import com.qo.android.quickword.dialogs.QWTTSControls;

/** Shows the reading controls (posted to the page view, so it runs on its thread). */
public final class TtsShowRunnable implements Runnable {

    private final QWTTSControls controls;

    public TtsShowRunnable(QWTTSControls controls) {
        this.controls = controls;
    }

    @Override
    public final void run() {
        controls.show();
    }
}
