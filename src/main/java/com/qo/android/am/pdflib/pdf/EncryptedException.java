/*
 * A checked exception with an optional message, adding nothing of its own.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The file is encrypted and the password given does not open it.
 */
public class EncryptedException extends Exception {

    public EncryptedException() {
        super();
    }

    public EncryptedException(String message) {
        super(message);
    }
}
