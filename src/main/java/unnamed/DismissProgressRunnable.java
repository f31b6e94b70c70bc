/*
 * Dismisses the autosave progress dialog. AutosaveManager posts it from its finally block, so it
 * runs after every save attempt.
 */
package unnamed;

final class DismissProgressRunnable implements Runnable {
    private AutosaveManager manager;
    private ThreadProgressDialog progress;

    DismissProgressRunnable(AutosaveManager manager, ThreadProgressDialog progress) {
        this.manager = manager;
        this.progress = progress;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.progress.dismiss();
    }
}
