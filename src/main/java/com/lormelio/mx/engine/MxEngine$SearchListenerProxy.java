/*
 * SearchListener that workers call with each hit. It posts every hit to the engine's handler, so
 * the wrapped listener receives them on that thread, in order.
 */
package com.lormelio.mx.engine;

class MxEngine$SearchListenerProxy implements SearchListener {
    private MxEngine engine;
    final SearchListener listener;

    public MxEngine$SearchListenerProxy(MxEngine engine, SearchListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    public void handleSearchResult(MxFile file) {
        engine.handler.post(new MxEngine$SearchListenerProxy$ResultTask(this, file));
    }
}
