/*
 * Sends one query to every visible file system whose root offers SEARCH, with one background task
 * each, and merges them into a single cancellable request. Each task's completion comes back as
 * its file system's hash code, which removes it from the task map; when the map empties, the
 * response listener gets null. Hits are posted to the engine's handler and passed on until the
 * first error or a cancel sets finished.
 */
package com.lormelio.mx.engine;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

class MxEngine$AggregatingSearchListener implements MxEngine$Request, MxResponseListener, SearchListener {
    final SearchListener searchListener;
    private final MxResponseListener responseListener;
    /**
     * Keyed by file system hash code, so sources with equal hash codes keep only the last task
     * put.
     */
    private HashMap tasks;

    /**
     * Set only by handleError; once true, no further error, completion or hit reaches the caller.
     */
    boolean finished;
    
    private MxEngine engine;

    public MxEngine$AggregatingSearchListener(MxEngine engine, MxResponseListener responseListener, SearchListener searchListener) {
        this.engine = engine;
        this.responseListener = responseListener;
        this.searchListener = searchListener;
        finished = false;
        tasks = new HashMap();
    }

    public void cancel() {
        // The cancellation is reported first so finished is already set when the tasks' own
        // cancellation errors arrive, and handleError ignores them.
        handleError(new CancellationException());
        for (MxEngine$MxEngineAsyncTask task : (Collection<MxEngine$MxEngineAsyncTask>) tasks.values()) {
            task.cancel();
        }
    }

    public boolean cancelled() {
         for (MxEngine$MxEngineAsyncTask task : (Collection<MxEngine$MxEngineAsyncTask>) tasks.values()) {
            if (task.cancelled())
                return true;
        }
         return false;
    }

    public void execute(String query) {
        for (FileSystem system : engine.sources) {
            if (system.isVisible()) {
                if (system.getCapabilities(system.getRoot()).contains(FileSystem.Capability.SEARCH)) {    
                    int systemHash = system.hashCode();
                    MxEngine$MxEngineAsyncTask task = new MxEngine$MxEngineAsyncTask(this, new MxEngine$AggregatingSearchListener$SearchTask(this, system, query, systemHash));
                    tasks.put(systemHash, task);
                }
            }
        }
        // With no searchable source nothing would ever complete, so success is reported at once
        // and the loop below starts nothing.
        if (!finished && tasks.isEmpty()) {
            responseListener.handleResponse(null);
        }
        for (MxEngine$MxEngineAsyncTask task : (Collection<MxEngine$MxEngineAsyncTask>) tasks.values()) {
            task.execute();
        }       
    }

    public void handleError(Exception e) {
        if (!finished) {
            finished = true;
            responseListener.handleError(e);
        }
    }
    
    public void handleResponse(Integer taskId) {
        tasks.remove(taskId);
        if (!finished && tasks.size() == 0) {
            responseListener.handleResponse(null);
        }
    }

    public void handleResponse(Object result) {
        // The cast selects the Integer overload, so this call does not recurse into itself.
        handleResponse((Integer) result);
    }

    public void handleSearchResult(MxFile file) {
        // Hits arrive on worker threads; posting moves delivery to the handler's thread, where
        // ResultTask checks finished.
        engine.handler.post(new MxEngine$AggregatingSearchListener$ResultTask(this, file));
    }

    public void waitForResult() throws InterruptedException {
        for (MxEngine$MxEngineAsyncTask task : (Collection<MxEngine$MxEngineAsyncTask>) tasks.values()) {
            task.waitForResult();
        }        
    }
}
