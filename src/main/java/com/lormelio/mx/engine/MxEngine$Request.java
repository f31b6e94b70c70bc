package com.lormelio.mx.engine;

/**
 * Represents a request which has been submitted for asynchronous
 * processing. This request can be canceled.
 * 
 */
public interface MxEngine$Request {
    /**
     * Cancels a previously submitted request that has not completed yet. If
     * the request had completed or had been previously canceled this method
     * does nothing.
     */
    public void cancel();

    /**
     * Returns whether a previously submitted request had been canceled.
     */
    public boolean cancelled();

    /**
     * Blocks until the request finishes, then delivers its callback on the calling thread.
     */
    public void waitForResult() throws InterruptedException;
}
