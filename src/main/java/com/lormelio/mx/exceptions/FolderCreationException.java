/*
 * Unchecked error naming the folder that could not be made; the name is also the message.
 */
package com.lormelio.mx.exceptions;

/**
 * A folder could not be made.
 */
public class FolderCreationException extends MxException {
    private final String folderName;

    public FolderCreationException(String folderName) {
        super(folderName);
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}
