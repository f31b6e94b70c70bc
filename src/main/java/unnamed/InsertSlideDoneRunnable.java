/*
 * The last step of an insert, posted by InsertSlideTask. It closes the popup, selects the slide at
 * the listener's index and clears the inserting flag so the next click can start.
 */
package unnamed;

final class InsertSlideDoneRunnable implements Runnable {
    private InsertSlideTask task;

    InsertSlideDoneRunnable(InsertSlideTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.listener.presentation.dismissPopup(true);
        this.task.listener.presentation.selectSlide(this.task.listener.index);
        InsertSlideDialog.inserting = false;
    }
}
