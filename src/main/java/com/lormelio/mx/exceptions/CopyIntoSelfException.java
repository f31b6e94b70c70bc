/*
 * Unchecked error without message or fields; its type alone tells the case.
 */
package com.lormelio.mx.exceptions;

/**
 * A folder cannot be copied or moved into itself or one of its subfolders.
 */
public class CopyIntoSelfException extends MxException {
    public CopyIntoSelfException() {
        super();
    }
}
