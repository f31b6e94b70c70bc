/*
 * Unchecked communication error built from a message, a cause or both; a given cause stays
 * reachable through getCause.
 */
package com.lormelio.mx.exceptions;

/**
 * A remote request could not be sent or its answer could not be read.
 */
public class MxCommException extends MxException {
    public MxCommException(String message) {
        super(message);
    }

    public MxCommException(String message, Throwable cause) {
        super(message, cause);
    }

    public MxCommException(Throwable cause) {
        super(cause);
    }
}
