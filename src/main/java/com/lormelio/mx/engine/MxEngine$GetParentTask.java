/*
 * Asks the given file system for the parent Uri of uri on a worker thread; lookup errors such as a
 * missing file reach the response listener as errors.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.MxServerException;

import java.util.concurrent.Callable;

class MxEngine$GetParentTask implements Callable<Uri> {
    private MxEngine engine;
    private FileSystem system;
    private Uri uri;

    MxEngine$GetParentTask(MxEngine engine, FileSystem system, Uri uri) {
        this.engine = engine;
        this.system = system;
        this.uri = uri;
    }

    public Uri call() throws FileNotFoundException, MxServerException {
        return system.getParent(uri);
    }
}
