/*
 * Lists a folder's children on a worker thread through the file system chosen for that folder.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.UnreadableZipException;
import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.util.concurrent.Callable;

class MxEngine$RequestChildrenTask implements Callable<MxFile[]> {
    private MxEngine engine;
    private FileSystem system;
    private Uri uri;

    MxEngine$RequestChildrenTask(MxEngine engine, FileSystem system, Uri uri) {
        this.engine = engine;
        this.system = system;
        this.uri = uri;
    }

    public MxFile[] call() throws FileNotFoundException, UnreadableZipException, UnsupportedActionException {
        // If no file system handled the uri, the first source is asked instead. With no sources at
        // all, the listener receives null rather than an error.
        if (system != null) {
            return system.requestChildren(uri);
        } else {
            if (engine.sources.length > 0) {
                return engine.sources[0].requestChildren(uri);
            } else
                return null;
        }
    }
}
