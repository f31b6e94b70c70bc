/*
 * Runs when a document opened from the file manager closes. It starts the file manager again for
 * the activity, passing MimeUtils.getSupportedExtensions().
 */
package unnamed;

import android.app.Activity;

/**
 * A document opened from the file manager closed: back to the file manager.
 */
public final class ExternalViewerCallback implements Runnable {

    private final Activity activity;

    public ExternalViewerCallback(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        IntentUtils.startFileManager(activity, false, MimeUtils.getSupportedExtensions(), false);
    }
}
