/*
 * Unchecked error naming the file whose target name is taken; the name is also the message.
 */
package com.lormelio.mx.exceptions;

/**
 * The target name is already taken.
 */
public class FileAlreadyExistsException extends MxException {
    private final String fileName;

    public FileAlreadyExistsException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
