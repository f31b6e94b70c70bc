/*
 * An unchecked exception, so callers need not declare it; GfxState throws it if a clone fails.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A call that the engine's own code must never make (a programming error, not a file error).
 */
public class InternalException extends RuntimeException {

    public InternalException(String message) {
        super(message);
    }
}
