/*
 * Validates a new name and renames the file on a worker thread, identifying it to the file system
 * by both its Uri and its id.
 */
package com.lormelio.mx.engine;

import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;
import com.lormelio.mx.exceptions.InvalidNameException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.exceptions.RenameException;
import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.util.concurrent.Callable;

class MxEngine$RenameTask implements Callable<MxEngine$RenameResult> {
    private MxEngine engine;
    private String name;
    private FileSystem system;
    private MxFile file;

    MxEngine$RenameTask(MxEngine engine, String name, FileSystem system, MxFile file) {
        this.engine = engine;
        this.name = name;
        this.system = system;
        this.file = file;
    }

    public MxEngine$RenameResult call() throws FileAlreadyExistsException, FileNotFoundException, InvalidFileNameCharacterException, InvalidNameException, MxServerException, RenameException, UnsupportedActionException {
        // Validation happens before any file system call. Null or empty names throw
        // IllegalArgumentException, and "." and ".." throw InvalidNameException; both reach the
        // response listener as errors.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("name cannot be null or empty");
        } else if (name.equals(".") || name.equals("..")) {
            throw new InvalidNameException(name);
        }

        return system.rename(file.getUri(), file.getId(), name, true);
    }
}
