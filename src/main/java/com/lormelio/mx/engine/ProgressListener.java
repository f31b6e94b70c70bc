package com.lormelio.mx.engine;

/**
 * A simple interface for receiving progress updates while performing
 * file system operations, such as opening a file.
 */
public interface ProgressListener {
    /**
     * Set whether the progress, rather than being measured in bytes out of total bytes, 
     * should show as indeterminate.
     * @param indeterminate
     */
    public void setIndeterminate(boolean indeterminate);
    /**
     * Set the total number of bytes for use in subsequent calls to {@link #update(String, long)}.
     * @param totalBytes
     */
    public void init(long totalBytes);
    /**
     * Report progress of the operation, indicating how many bytes have been processed.
     * @param message is a human-readable status message (such as "Downloading xyz.doc")
     * @param bytes the number of bytes processed by the operation so far
     */
    public void update(String message, long bytes);
    /**
     * Report progress of the operation, indicating how many bytes have been processed.
     * @param message is a human-readable status message (such as "Downloading xyz.doc")
     * @param bytes the number of bytes processed by the operation so far
     */
    public void update(String message, long bytes, long fileSize);
    /**
     * Signal an error as determined by the {@link ProgressListener} particular implementation,
     * such as showing an error message or logging.  Note that unlike the other ProgressListener 
     * methods, whether or or not the implementer receives this notification 
     * is implementation-specific and not suitable for controlling the operation's behavior.
     * @param err
     */
    public void signalError(RecoverableError err);
}
