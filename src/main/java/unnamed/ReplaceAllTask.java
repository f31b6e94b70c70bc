package unnamed;

/** Replaces every match in the sheet off the screen's thread. */
public final class ReplaceAllTask implements Runnable {
    private final ReplaceOptions options;
    private final String pattern;

    public ReplaceAllTask(ReplaceOptions options, String pattern) {
        this.options = options;
        this.pattern = pattern;
    }

    @Override
    public void run() {
        options.replaceAll(pattern);
    }
}
