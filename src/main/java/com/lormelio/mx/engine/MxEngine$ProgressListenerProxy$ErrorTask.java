/*
 * Delivers a recoverable error to the real progress listener on the handler's thread, while the
 * worker that raised it is blocked in askRecovery waiting for the chosen action.
 */
package com.lormelio.mx.engine;

class MxEngine$ProgressListenerProxy$ErrorTask implements Runnable {
    private MxEngine$ProgressListenerProxy proxy;
    private RecoverableError error;

    MxEngine$ProgressListenerProxy$ErrorTask(MxEngine$ProgressListenerProxy proxy, RecoverableError error) {
        this.proxy = proxy;
        this.error = error;
    }

    public void run() {
        proxy.listener.signalError(error);
    }
}
