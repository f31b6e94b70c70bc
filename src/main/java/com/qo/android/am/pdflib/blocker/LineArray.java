/*
 * Allocates one slot per unit along each axis, indices 0 through the size inclusive. A negative
 * size is clamped to 0, so each array always has at least one slot, and every slot starts as null.
 */
package com.qo.android.am.pdflib.blocker;

import java.util.Vector;

/**
 * Horizontal rules indexed by their y and vertical rules by their x (one slot per user unit of the
 * page), each slot a Vector of PathColl or null.
 */
public class LineArray
{
    public Vector[] horLines;
    public Vector[] vertLines;

    public LineArray(int pageWidth, int pageHeight)
    {
        horLines = new Vector[Math.max(pageHeight, 0) + 1];
        vertLines = new Vector[Math.max(pageWidth, 0) + 1];
    }
}
