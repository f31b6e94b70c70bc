/*
 * Runnable posted by the progress proxy that forwards setIndeterminate with the captured flag to
 * the real listener on the handler's thread.
 */
package com.lormelio.mx.engine;

class MxEngine$ProgressListenerProxy$IndeterminateTask implements Runnable {
    private MxEngine$ProgressListenerProxy proxy;
    private boolean indeterminate;

    MxEngine$ProgressListenerProxy$IndeterminateTask(MxEngine$ProgressListenerProxy proxy, boolean indeterminate) {
        this.proxy = proxy;
        this.indeterminate = indeterminate;
    }

    public void run() {
        proxy.listener.setIndeterminate(indeterminate);
    }
}
