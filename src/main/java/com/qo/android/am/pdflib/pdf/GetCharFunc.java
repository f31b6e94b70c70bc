/*
 * Only a pull interface: each subclass chooses where its characters come from, and callers loop on
 * getChar until it returns -1.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A source of characters for the CMap readers: getChar gives the next one, or -1 at the end.
 */
abstract class GetCharFunc {

    abstract int getChar();
}
