/*
 * Checked exception with an optional message; both constructors simply pass on to Exception.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A PDF object or operator that does not have the form the specification gives it.
 */
public class SyntaxException extends Exception {

    public SyntaxException() {
        super();
    }

    public SyntaxException(String message) {
        super(message);
    }
}
