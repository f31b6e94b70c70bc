/*
 * A Runnable posted to return the focus and the selection to the watcher's owner.
 */
package unnamed;

/** Posted after a word is begun in the text box: puts the caret back in the input field at the anchor. */
final class DelayedCaretTask implements Runnable {
    private final FormulaEditWatcher watcher;

    DelayedCaretTask(FormulaEditWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // Posting this, rather than calling it at once, lets the focus move happen after the
        // current event.
        watcher.owner.focusAndSelect();
    }
}
