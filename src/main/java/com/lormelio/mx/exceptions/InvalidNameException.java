/*
 * Unchecked error holding the refused file name, which also serves as the exception message.
 */
package com.lormelio.mx.exceptions;

/**
 * A file name the file system refuses (too long or reserved).
 */
public class InvalidNameException extends MxException {
    private final String invalidName;

    public InvalidNameException(String invalidName) {
        super(invalidName);
        this.invalidName = invalidName;
    }

    public String getInvalidName() {
        return invalidName;
    }
}
