/*
 * Passes an exception from a worker thread to the UI and carries the chosen action back. The
 * worker waits on the shared ConditionVariable, and each answer method stores its action and then
 * opens the condition.
 */
package com.lormelio.mx.engine;

import android.os.ConditionVariable;

/**
 * An error met by a worker thread that waits for the user to choose how to go on. The worker
 * blocks on the condition variable; the UI calls one of retry, skip, overwrite or cancel, which
 * records the answer and opens it.
 */
public class RecoverableError {
    public final Exception exception;
    private final ConditionVariable condition;
    /**
     * Starts as CANCEL, so anyone who reads it before an answer sees CANCEL. It is volatile so the
     * worker sees the value the UI thread wrote.
     */
    private volatile RecoverableError$Action action = RecoverableError$Action.CANCEL;

    public RecoverableError(ConditionVariable condition, Exception exception) {
        this.condition = condition;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public RecoverableError$Action getAction() {
        return action;
    }

    private void answer(RecoverableError$Action answer) {
        // The action is set before the condition opens, so the worker reads the new answer when it
        // wakes. A ConditionVariable stays open once opened, so an answer given before the worker
        // blocks is not lost. A later answer replaces an earlier one.
        action = answer;
        condition.open();
    }

    public void retry() {
        answer(RecoverableError$Action.RETRY);
    }

    public void skip() {
        answer(RecoverableError$Action.SKIP);
    }

    public void overwrite() {
        answer(RecoverableError$Action.OVERWRITE);
    }

    public void cancel() {
        answer(RecoverableError$Action.CANCEL);
    }
}
