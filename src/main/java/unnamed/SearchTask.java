/*
 * Keeps a controller and a fixed pattern; run makes one call to search with the flag true, so
 * whoever runs it chooses the thread.
 */
package unnamed;

/** Runs a search of the sheet off the screen's thread. */
public final class SearchTask implements Runnable {
    private final SearchController controller;
    private final String pattern;

    public SearchTask(SearchController controller, String pattern) {
        this.controller = controller;
        this.pattern = pattern;
    }

    @Override
    public void run() {
        controller.search(pattern, true);
    }
}
