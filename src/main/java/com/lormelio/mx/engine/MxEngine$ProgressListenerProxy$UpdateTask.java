/*
 * Runnable posted by the progress proxy that forwards one name and position update to the real
 * listener on the handler's thread, using values captured when posted.
 */
package com.lormelio.mx.engine;

class MxEngine$ProgressListenerProxy$UpdateTask implements Runnable {
    private MxEngine$ProgressListenerProxy proxy;
    private String name;
    private long progress;

    MxEngine$ProgressListenerProxy$UpdateTask(MxEngine$ProgressListenerProxy proxy, String name, long progress) {
        this.proxy = proxy;
        this.name = name;
        this.progress = progress;
    }

    public void run() {
        proxy.listener.update(name, progress);
    }
}
