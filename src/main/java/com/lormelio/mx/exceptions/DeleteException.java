/*
 * Unchecked error naming the file or folder whose deletion failed; the name is also the message.
 */
package com.lormelio.mx.exceptions;

/**
 * A file or folder could not be deleted.
 */
public class DeleteException extends MxException {
    private final String fileName;

    public DeleteException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
