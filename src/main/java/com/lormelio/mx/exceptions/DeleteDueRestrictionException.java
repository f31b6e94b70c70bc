/*
 * Unchecked error naming a file the repository refuses to delete; the name is also the exception
 * message.
 */
package com.lormelio.mx.exceptions;

/**
 * The repository does not allow deleting this file.
 */
public class DeleteDueRestrictionException extends MxException {
    private final String fileName;

    public DeleteDueRestrictionException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
