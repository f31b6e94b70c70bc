/*
 * Replaces the content of the file at dstFileUri with the source stream on a worker thread, and
 * returns the Uri reported by the file system.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Callable;

class MxEngine$ReplaceFileTask implements Callable<Uri> {
    private MxEngine engine;
    private ProgressListener progressListener;
    
    private FileSystem system;
    private Uri dstFileUri;
    private FileInfo info;
    private InputStream srcStream;

    MxEngine$ReplaceFileTask(MxEngine engine, ProgressListener progressListener, FileSystem system, Uri dstFileUri, FileInfo info, InputStream srcStream) {
        this.engine = engine;
        this.progressListener = progressListener;
        this.system = system;
        this.dstFileUri = dstFileUri;
        this.info = info;
        this.srcStream = srcStream;
    }

    public Uri call() {
        MxEngine$ProgressListenerProxy proxy = null;
        // A null progress listener gives the file system a null proxy, so no progress is posted.
        if (progressListener != null) {
            proxy = new MxEngine$ProgressListenerProxy(engine, progressListener);
        }
        
        return system.replaceFile(dstFileUri, info, srcStream, proxy);
    }
}
