package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FolderCreationException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;
import com.lormelio.mx.exceptions.InvalidNameException;
import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.util.concurrent.Callable;

class MxEngine$CreateFolderTask implements Callable<Uri> {
    private MxEngine engine;
    private String name;    
    private FileSystem system;
    private Uri uri;

    MxEngine$CreateFolderTask(MxEngine engine, String name, FileSystem system, Uri uri) {
        this.engine = engine;
        this.name = name;
        this.system = system;
        this.uri = uri;
    }

    public Uri call() throws FileAlreadyExistsException, FolderCreationException, InvalidFileNameCharacterException, InvalidNameException, UnsupportedActionException {
        // Names are checked before any file system call. A null or empty name throws
        // IllegalArgumentException, and "." or ".." throws InvalidNameException; both reach the
        // response listener as errors.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("name cannot be null or empty");
        } else if (name.equals(".") || name.equals("..")) {
            throw new InvalidNameException(name);
        }
        
        // No modification time is supplied, so null is passed.
        return system.createFolder(uri, name, null, true);        
    }
}
