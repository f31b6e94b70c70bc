/*
 * An immutable log entry whose thread is taken when the record is built, so it must be built on
 * the logging thread.
 */
package unnamed;

/**
 * One stored log message: its priority, tag, text and the thread that logged it.
 */
public final class LogRecord {

    public final int priority;
    public final String tag;
    public final String message;
    public final Thread thread;

    public LogRecord(int priority, String tag, String message) {
        this.priority = priority;
        this.tag = tag;
        this.message = message;
        this.thread = Thread.currentThread();
    }
}
