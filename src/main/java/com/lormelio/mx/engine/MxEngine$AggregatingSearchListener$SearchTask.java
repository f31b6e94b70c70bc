/*
 * Searches one file system from its root on a worker thread, feeding hits to the aggregating
 * listener, and then returns that file system's hash code.
 */
package com.lormelio.mx.engine;

import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.util.concurrent.Callable;

class MxEngine$AggregatingSearchListener$SearchTask implements Callable<Integer> {
    private MxEngine$AggregatingSearchListener listener;
    private FileSystem system;
    private String query;
    private int systemHash;

    MxEngine$AggregatingSearchListener$SearchTask(MxEngine$AggregatingSearchListener listener, FileSystem system, String query, int systemHash) {
        this.listener = listener;
        this.system = system;
        this.query = query;
        this.systemHash = systemHash;
    }

    public Integer call() throws UnsupportedActionException {
        system.doSearch(system.getRoot(), query, listener);
        // The aggregator's handleResponse uses this value as the key that removes this task from
        // its map.
        return Integer.valueOf(systemHash);
    }
}
