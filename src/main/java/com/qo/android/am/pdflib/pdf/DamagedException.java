/*
 * Checked exception with an optional message, passed straight to Exception.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The file is not a PDF, or its cross-reference data and objects cannot be read.
 */
public class DamagedException extends Exception {

    public DamagedException() {
        super();
    }

    public DamagedException(String message) {
        super(message);
    }
}
