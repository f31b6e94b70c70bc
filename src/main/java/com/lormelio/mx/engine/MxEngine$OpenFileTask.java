/*
 * Opens a file on a worker thread through its file system, which returns an OpenFileResult.
 * Progress goes to the caller's listener through a proxy that posts each call to the engine's
 * handler.
 */
package com.lormelio.mx.engine;

import com.lormelio.mx.exceptions.FileCreationException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.exceptions.NoDiskSpaceException;
import com.lormelio.mx.exceptions.UnreadableZipException;
import com.lormelio.mx.exceptions.UnsupportedActionException;
import com.lormelio.mx.exceptions.UnsupportedTypeException;

import java.util.concurrent.Callable;

class MxEngine$OpenFileTask implements Callable<OpenFileResult> {
    private MxEngine engine;
    private FileSystem system;
    private MxFile file;
    private ProgressListener listener;

    MxEngine$OpenFileTask(MxEngine engine, FileSystem system, MxFile file, ProgressListener listener) {
        this.engine = engine;
        this.system = system;
        this.file = file;
        this.listener = listener;
    }

    public OpenFileResult call() throws FileCreationException, FileNotFoundException, MxServerException, NoDiskSpaceException, UnreadableZipException, UnsupportedActionException, UnsupportedTypeException {
        // The proxy is created even when listener is null, so the file system always receives a
        // non-null ProgressListener.
        return system.openFile(file, new MxEngine$ProgressListenerProxy(engine, listener));
    }
}
