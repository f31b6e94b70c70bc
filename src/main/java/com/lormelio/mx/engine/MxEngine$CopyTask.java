/*
 * Runs the engine's recursive copyFiles on a worker thread, copying or moving the files into the
 * folder at uri.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.MxException;

import java.util.concurrent.Callable;

class MxEngine$CopyTask implements Callable<Void> {
    private MxEngine engine;
    private ProgressListener listener;
    
    private MxFile[] files;
    private Uri uri;
    private String[] mimeTypes;
    private FileSystem system;
    private boolean move;

    MxEngine$CopyTask(MxEngine engine, ProgressListener listener, MxFile[] files, Uri uri, String[] mimeTypes, FileSystem system, boolean move) {
        this.engine = engine;
        this.listener = listener;
        this.files = files;
        this.uri = uri;
        this.mimeTypes = mimeTypes;
        this.system = system;
        this.move = move;
    }

    public Void call() throws MxException {
        CopyBytesProgressListener copyListener = null;
        if (listener != null) {
            MxEngine$ProgressListenerProxy proxy = new MxEngine$ProgressListenerProxy(engine, listener);            
            // Progress is counted in bytes over the top-level files' sizes, and unknown sizes
            // count as zero. With no listener, copyListener stays null, so copyFiles throws any
            // recoverable error instead of asking about it.
            copyListener = new CopyBytesProgressListener(proxy, MxEngine.totalSize(files));
        }        

        engine.copyFiles(files, uri, mimeTypes, system, move, copyListener);
        return null;
    }
}
