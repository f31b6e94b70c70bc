/*
 * Runnable that holds a ReplaceOptions and a search pattern and calls replaceOnce when run.
 */
package unnamed;

/** Replaces the found match in the sheet, and finds the next, off the screen's thread. */
public class ReplaceOnceTask implements Runnable {
    /**
     * Protected so that ReplaceAllTask can use the same fields.
     */
    protected final ReplaceOptions options;
    protected final String pattern;

    public ReplaceOnceTask(ReplaceOptions options, String pattern) {
        this.options = options;
        this.pattern = pattern;
    }

    @Override
    public void run() {
        options.replaceOnce(pattern);
    }
}
