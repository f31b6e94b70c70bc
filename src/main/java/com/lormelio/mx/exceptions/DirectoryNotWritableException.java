/*
 * Unchecked error naming the folder that cannot be written to; the name is also the exception
 * message.
 */
package com.lormelio.mx.exceptions;

/**
 * The target folder cannot be written to.
 */
public class DirectoryNotWritableException extends MxException {
    private final String directoryName;

    public DirectoryNotWritableException(String directoryName) {
        super(directoryName);
        this.directoryName = directoryName;
    }

    public String getDirectoryName() {
        return directoryName;
    }
}
