/*
 * Runnable posted by the search proxy that hands one hit to the caller's listener on the handler's
 * thread.
 */
package com.lormelio.mx.engine;

class MxEngine$SearchListenerProxy$ResultTask implements Runnable {
    private MxEngine$SearchListenerProxy proxy;
    private MxFile file;

    MxEngine$SearchListenerProxy$ResultTask(MxEngine$SearchListenerProxy proxy, MxFile file) {
        this.proxy = proxy;
        this.file = file;
    }

    public void run() {
        proxy.listener.handleSearchResult(file);
    }
}
