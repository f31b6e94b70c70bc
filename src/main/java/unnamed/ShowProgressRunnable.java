/*
 * Shows the autosave progress dialog. AutosaveManager posts it to the UI thread before saving,
 * while the save runs on the calling thread.
 */
package unnamed;

final class ShowProgressRunnable implements Runnable {
    private AutosaveManager manager;
    private ThreadProgressDialog progress;

    ShowProgressRunnable(AutosaveManager manager, ThreadProgressDialog progress) {
        this.manager = manager;
        this.progress = progress;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.progress.show();
    }
}
