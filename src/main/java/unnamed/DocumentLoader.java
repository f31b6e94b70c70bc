/*
 * Wraps a load task in a thread named for it, starts the thread at once and returns it to the
 * caller.
 */
package unnamed;

/**
 * Runs a document load on its own thread.
 */
public final class DocumentLoader {

    public static Thread start(DocumentLoadTask task) {
        Thread thread = new Thread(task, "DocumentLoader");
        thread.start();
        return thread;
    }
}
