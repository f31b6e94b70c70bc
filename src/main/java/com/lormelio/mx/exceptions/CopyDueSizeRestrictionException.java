/*
 * Unchecked error naming a file too large to copy into the repository; the name is also the
 * message.
 */
package com.lormelio.mx.exceptions;

/**
 * The file is too large to be copied into this repository.
 */
public class CopyDueSizeRestrictionException extends MxException {
    private final String fileName;

    public CopyDueSizeRestrictionException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
