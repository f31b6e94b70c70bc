/*
 * As an IOException it is also caught by any catch for IOException, so a handler that must tell it
 * apart has to catch it first.
 */
package org.apache.poi.util.exceptions;

import java.io.IOException;

/**
 * A document or its temp file could not be written or read because the storage is full or the
 * written file came out empty.
 */
public class StorageException extends IOException {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
