/*
 * Holds only a message; as a RuntimeException it passes through methods that have no throws
 * clause.
 */
package org.apache.poi.util.exceptions;

/**
 * The volume that should hold the file is not mounted. Unchecked, so the save error handling can
 * tell it apart from the storage and I/O failures it tests first.
 */
public class NoSDCardException extends RuntimeException {

    public NoSDCardException(String message) {
        super(message);
    }
}
