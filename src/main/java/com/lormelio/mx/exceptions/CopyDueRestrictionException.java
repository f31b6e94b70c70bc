/*
 * Unchecked error naming a file the repository refuses to copy; the name is also the message.
 */
package com.lormelio.mx.exceptions;

/**
 * The repository does not allow copying this file.
 */
public class CopyDueRestrictionException extends MxException {
    private final String fileName;

    public CopyDueRestrictionException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
