/*
 * Runnable posted by the progress proxy that calls init with the captured maximum on the real
 * listener, on the handler's thread.
 */
package com.lormelio.mx.engine;

class MxEngine$ProgressListenerProxy$InitTask implements Runnable {
    private MxEngine$ProgressListenerProxy proxy;
    private long max;

    MxEngine$ProgressListenerProxy$InitTask(MxEngine$ProgressListenerProxy proxy, long max) {
        this.proxy = proxy;
        this.max = max;
    }

    public void run() {
        proxy.listener.init(max);
    }
}
