/*
 * Searches below one folder of a single file system on a worker thread. Hits go through a proxy to
 * the search listener on the handler's thread, and completion reaches the response listener with
 * null.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.util.concurrent.Callable;

class MxEngine$SearchTask implements Callable<Void> {
    private MxEngine engine;
    private SearchListener listener;
    
    private FileSystem system;
    private Uri uri;
    private String query;

    MxEngine$SearchTask(MxEngine engine, SearchListener listener, FileSystem system, Uri uri, String query) {
        this.engine = engine;
        this.listener = listener;
        this.system = system;
        this.uri = uri;
        this.query = query;
    }

    public Void call() throws UnsupportedActionException {
        MxEngine$SearchListenerProxy proxy = new MxEngine$SearchListenerProxy(engine, listener);
        
        system.doSearch(uri, query, proxy);
        return null;
    }

}
