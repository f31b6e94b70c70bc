/*
 * Unchecked error naming the file that could not be written; the name is also the message.
 */
package com.lormelio.mx.exceptions;

/**
 * A file could not be written.
 */
public class FileCreationException extends MxException {
    private final String fileName;

    public FileCreationException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
