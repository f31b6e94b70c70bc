/*
 * Checked exception for a document file that cannot be opened for reading.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The file cannot be opened for reading.
 */
public class OpenFileException extends Exception {

    public OpenFileException() {
        super();
    }

    public OpenFileException(String message) {
        super(message);
    }
}
