/*
 * A checked exception with only an optional message; callers must catch or declare it.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A page number outside 1..number of pages.
 */
public class BadPageNumException extends Exception {

    public BadPageNumException() {
        super();
    }

    public BadPageNumException(String message) {
        super(message);
    }
}
