/*
 * A plain record of one word measured for reflow: its characters plus the totals needed to place
 * it on a line.
 */
package com.qo.android.am.pdflib.blocker;

import java.util.Vector;

/** A word measured for reflow: its characters (ReflowCharInfo), width, space after, CJK count. */
public class ReflowWordInfo
{
    public Vector characters = new Vector(8, 8);
    public int width;
    public int spaceSize;
    public int maxFontSize;
    public int numCJKChars;
}
