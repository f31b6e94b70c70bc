/*
 * Mutable pair of character indices; for example, start 3 and end 7 covers indices 3 to 6, and
 * equal values cover nothing.
 */
package com.qo.android.am.pdflib.blocker;

/** A range of characters in the page's character order, start inclusive, end exclusive. */
public class ObjRange
{
    public int start;
    public int end;

    public ObjRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}
