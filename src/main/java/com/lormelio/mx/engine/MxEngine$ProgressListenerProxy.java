/*
 * ProgressListener that workers call from background threads. Each call is wrapped in a small
 * runnable and posted to the engine's handler, which calls the wrapped listener on its own thread
 * in posting order. Calls return without waiting for delivery.
 */
package com.lormelio.mx.engine;

class MxEngine$ProgressListenerProxy implements ProgressListener {
    private MxEngine engine;
    /**
     * Package-visible so the posted runnables can reach it.
     */
    final ProgressListener listener;

    public MxEngine$ProgressListenerProxy(MxEngine engine, ProgressListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    public void init(long max) {
        engine.handler.post(new MxEngine$ProgressListenerProxy$InitTask(this, max));
        // Yielding after each post lets other runnable threads get a turn before the worker
        // continues.
        Thread.yield();
    }
    
    public void setIndeterminate(boolean fIndeterminate) {
        engine.handler.post(new MxEngine$ProgressListenerProxy$IndeterminateTask(this, fIndeterminate));
        Thread.yield();
    }

    public void signalError(final RecoverableError error) {
        engine.handler.post(new MxEngine$ProgressListenerProxy$ErrorTask(this, error));
        Thread.yield();
    }

    public void update(final String name, final long position) {
        engine.handler.post(new MxEngine$ProgressListenerProxy$UpdateTask(this, name, position));
        Thread.yield();
    }

    public void update(final String name, final long position, final long total) {
        engine.handler.post(new MxEngine$ProgressListenerProxy$UpdateTotalTask(this, name, position, total));
        Thread.yield();
    }

}
