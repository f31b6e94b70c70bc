/*
 * Base for maps from Unicode code points to the byte strings of a named encoding; match compares
 * names exactly with equals.
 */
package com.qo.android.am.pdflib.pdf;

abstract class UnicodeMap
{

    UnicodeMap(String encodingNameA)
    {
        encodingName = encodingNameA;
    }

    String getEncodingName()
    {
        return encodingName;
    }

    abstract boolean isUnicode();

    abstract byte[] mapUnicode(int i);

    boolean match(String encodingNameA)
    {
        return encodingName.equals(encodingNameA);
    }

    private String encodingName;
}
