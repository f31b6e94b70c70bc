/*
 * Creates a file under dstFolderUri from info and the stream on a worker thread, and returns the
 * new file's Uri from the destination file system.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Callable;

class MxEngine$CreateFileTask implements Callable<Uri> {
    private MxEngine engine;
    private ProgressListener progressListener;
    
    private FileSystem system;
    private Uri dstFolderUri;
    private FileInfo info;
    private InputStream stream;
    private boolean fSaveStream;

    MxEngine$CreateFileTask(MxEngine engine, ProgressListener progressListener, FileSystem system, Uri dstFolderUri, FileInfo info, InputStream stream, boolean fSaveStream) {
        this.engine = engine;
        this.progressListener = progressListener;
        this.system = system;
        this.dstFolderUri = dstFolderUri;
        this.info = info;
        this.stream = stream;
        this.fSaveStream = fSaveStream;
    }

    public Uri call() {
        MxEngine$ProgressListenerProxy proxy = null;
        // Without a progress listener the file system receives null, and no progress is posted.
        if (progressListener != null) {
            proxy = new MxEngine$ProgressListenerProxy(engine, progressListener);
        }
        
        return system.createFile(dstFolderUri, info, stream, fSaveStream, proxy, true);
    }

}
