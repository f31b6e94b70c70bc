/*
 * Runnable posted by the progress proxy that forwards a name, position and total to the real
 * listener on the handler's thread, using the values captured at posting time.
 */
package com.lormelio.mx.engine;

class MxEngine$ProgressListenerProxy$UpdateTotalTask implements Runnable {
    private MxEngine$ProgressListenerProxy proxy;
    private String name;
    private long progress;
    private long total;

    MxEngine$ProgressListenerProxy$UpdateTotalTask(MxEngine$ProgressListenerProxy proxy, String name, long progress, long total) {
        this.proxy = proxy;
        this.name = name;
        this.progress = progress;
        this.total = total;
    }

    public void run() {
        proxy.listener.update(name, progress, total);
    }
}
