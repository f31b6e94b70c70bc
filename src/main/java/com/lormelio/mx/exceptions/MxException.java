/*
 * Root of the file manager's exceptions; it extends RuntimeException, so neither it nor any
 * subclass has to be declared or caught.
 */
package com.lormelio.mx.exceptions;

/**
 * Base of the file manager's checked errors.
 */
public class MxException extends RuntimeException {
    public MxException() {
        super();
    }

    public MxException(String message) {
        super(message);
    }

    public MxException(String message, Throwable cause) {
        super(message, cause);
    }

    public MxException(Throwable cause) {
        super(cause);
    }
}
