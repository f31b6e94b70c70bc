/*
 * Runnable posted to the engine's handler that hands one search hit to the caller's
 * SearchListener.
 */
package com.lormelio.mx.engine;

class MxEngine$AggregatingSearchListener$ResultTask implements Runnable {
    private MxEngine$AggregatingSearchListener listener;
    private MxFile file;

    MxEngine$AggregatingSearchListener$ResultTask(MxEngine$AggregatingSearchListener listener, MxFile file) {
        this.listener = listener;
        this.file = file;
    }

    public void run() {
        // The flag is read when the runnable runs, not when it is posted, so hits still queued
        // after an error or cancel are dropped.
        if (!listener.finished)
            listener.searchListener.handleSearchResult(file);
    }
}
