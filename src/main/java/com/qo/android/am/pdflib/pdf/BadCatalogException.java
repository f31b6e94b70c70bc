/*
 * A checked exception that carries only an optional message, so callers must catch or declare it.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The document catalog (the trailer's /Root) is missing or is not a dictionary.
 */
public class BadCatalogException extends Exception {

    public BadCatalogException() {
        super();
    }

    public BadCatalogException(String message) {
        super(message);
    }
}
