/*
 * Unchecked error without message or fields, for an operation that ran out of memory.
 */
package com.lormelio.mx.exceptions;

/**
 * The operation ran out of memory.
 */
public class NotEnoughMemoryException extends MxException {
    public NotEnoughMemoryException() {
        super();
    }
}
