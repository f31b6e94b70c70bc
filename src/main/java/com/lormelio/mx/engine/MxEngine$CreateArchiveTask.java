/*
 * Builds an archive named archiveName at uri from the given files on a worker thread, leaving the
 * work to the destination file system's createArchive.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.ArchiveCreationException;
import com.lormelio.mx.exceptions.DeleteException;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;
import com.lormelio.mx.exceptions.InvalidNameException;
import com.lormelio.mx.exceptions.RenameException;
import com.lormelio.mx.exceptions.UnreadableZipException;
import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.util.concurrent.Callable;

class MxEngine$CreateArchiveTask implements Callable<Void> {
    private MxEngine engine;
    private ProgressListener listener;
    
    private MxFile[] files;
    private FileSystem system;
    private String archiveName;
    private Uri uri;
    private Boolean overwrite;

    MxEngine$CreateArchiveTask(MxEngine engine, ProgressListener listener, MxFile[] files, FileSystem system, Uri uri, String archiveName, Boolean overwrite) {
        this.engine = engine;
        this.listener = listener;
        this.files = files;
        this.system = system;
        this.uri = uri;
        this.archiveName = archiveName;
        this.overwrite = overwrite;
    }

    public Void call() throws ArchiveCreationException, DeleteException, FileAlreadyExistsException, FileNotFoundException, InvalidFileNameCharacterException, InvalidNameException, RenameException, UnreadableZipException, UnsupportedActionException {
        CopyBytesProgressListener copyListener = null;
        if (listener != null) {
            MxEngine$ProgressListenerProxy proxy = new MxEngine$ProgressListenerProxy(engine, listener);
            // Progress is counted in bytes of the selected files, with unknown sizes adding zero.
            // Each update is posted to the listener through the engine's handler.
            copyListener = new CopyBytesProgressListener(proxy, MxEngine.totalSize(files));
        }        

        // overwrite is passed on unchanged. Any of the declared exceptions escapes call, and the
        // async task delivers it to the response listener.
        system.createArchive(files, uri, archiveName, overwrite, copyListener);
        return null;
    }
}
