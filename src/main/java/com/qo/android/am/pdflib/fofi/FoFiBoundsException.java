/*
 * The single checked exception that FoFiBase's readers throw when a read would leave the font
 * data.
 */
package com.qo.android.am.pdflib.fofi;

/**
 * A read past the end (or before the start) of a font file's data.
 */
public class FoFiBoundsException extends Exception {

    public FoFiBoundsException() {
        super();
    }
}
