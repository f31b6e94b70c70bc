/*
 * Unchecked error without message or fields, for a full target storage.
 */
package com.lormelio.mx.exceptions;

/**
 * The target storage has not enough free space.
 */
public class NoDiskSpaceException extends MxException {
    public NoDiskSpaceException() {
        super();
    }
}
