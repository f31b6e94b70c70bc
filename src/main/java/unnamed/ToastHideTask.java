/*
 * Runnable that removes the hint window; ToastHelper.scheduleHide posts it.
 */
package unnamed;

final class ToastHideTask implements Runnable {
    private ToastHelper owner;

    ToastHideTask(ToastHelper toasthelper) {
        this.owner = toasthelper;
    }

    @Override
    public final void run() {
        owner.removeToast();
    }
}
