/*
 * Yields the characters of s one at a time from idx, returning -1 once every character has been
 * read.
 */
package com.qo.android.am.pdflib.pdf;

class StringGetCharFunc extends GetCharFunc
{

    StringGetCharFunc(String refS)
    {
        s = refS;
        idx = 0;
    }

    @Override
    int getChar()
    {
        if (idx >= s.length())
            return -1;
        else
            return s.charAt(idx++);
    }

    private String s;
    private int idx;
}
