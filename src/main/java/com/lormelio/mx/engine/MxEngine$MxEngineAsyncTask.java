/*
 * Background task that runs one Callable and reports the outcome once to a response listener. The
 * value goes to handleResponse, a thrown exception to handleError, and a cancel produces a
 * CancellationException. The callable's exception is stored in an AsyncResult instead of thrown,
 * so every failure arrives through the listener.
 */
package com.lormelio.mx.engine;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import unnamed.BackgroundTask;

class MxEngine$MxEngineAsyncTask extends BackgroundTask<Void, Void, MxEngine$AsyncResult> implements MxEngine$Request {

    private final Callable callable;
    private MxResponseListener responseListener;

    /**
     * Kept apart from the superclass's state. Once it is set, onPostExecute reports a cancellation
     * even when the callable completed.
     */
    private boolean cancelledFlag;

    public MxEngine$MxEngineAsyncTask(MxResponseListener listener, Callable callable) {
        super();
        this.responseListener = listener;
        this.callable = callable;
        cancelledFlag = false;
    }

    public void cancel() {
        cancelledFlag = true;
        cancel(true);
    }

    public boolean cancelled() {
        return cancelledFlag;
    }

    @Override
    protected MxEngine$AsyncResult doInBackground(Void... params) {
        // Lowers the worker's priority so long file work competes less with other threads.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        MxEngine$AsyncResult result = new MxEngine$AsyncResult();
        try {
            result.result = callable.call();
        } catch (Exception e) {
            result.exception = e;
        }

        return result;
    }

    @Override
    public void onCancelled() {
        if (responseListener != null) {
            responseListener.handleError(new CancellationException());
            // Clearing the listener limits reporting to once, even when both waitForResult and the
            // normal completion path reach onPostExecute or onCancelled.
            responseListener = null;
        }
    }

    @Override
    protected void onPostExecute(MxEngine$AsyncResult result) {
        if (cancelled()) {
            onCancelled();
        } else if (responseListener != null) {
            if (result.exception != null) {
                responseListener.handleError(result.exception);
            } else {
                responseListener.handleResponse(result.result);
            }
            responseListener = null;
        }
    }

    public void waitForResult() throws InterruptedException {
        try {
            // Waits for the result and then delivers it from here, so the listener is called on
            // the waiting thread.
            MxEngine$AsyncResult result = get();
            onPostExecute(result);
        } catch (CancellationException e) {
            onCancelled();
        } catch (ExecutionException e) {
            assert (false);
        }
    }
}
