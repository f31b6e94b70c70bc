/*
 * Runnable that reuses the options and pattern of ReplaceOnceTask but runs replaceAll instead of
 * replaceOnce.
 */
package unnamed;

/** Replaces every match in the sheet off the screen's thread (the same options and pattern as a single replace). */
public final class ReplaceAllTask extends ReplaceOnceTask {

    public ReplaceAllTask(ReplaceOptions options, String pattern) {
        super(options, pattern);
    }

    @Override
    public final void run() {
        options.replaceAll(pattern);
    }
}
