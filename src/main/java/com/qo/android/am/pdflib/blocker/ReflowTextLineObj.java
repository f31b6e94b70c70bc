/*
 * Collects the text objects and underline rectangles that make up one output line of the reflowed
 * layout. AddTextObj grows the line's bounding box to hold each object it adds. AddUnderline
 * creates the underline list the first time it is needed and keeps each underline as a thin
 * rectangle. The box fields are public, so callers can read the line's extent at any time while it
 * is being built.
 */
package com.qo.android.am.pdflib.blocker;

import com.qo.android.am.pdflib.render.TextObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Vector;

/** A line of the reflowed layout: its text objects, the underlines under them and its box. */
public class ReflowTextLineObj
{
    public Vector textObjs = new Vector(4, 4);
    public Vector underlines;
    /**
     * The box starts inverted, with both begins at MAX_VALUE and both ends at MIN_VALUE, so the
     * first AddTextObj replaces it outright. A line that never receives a text object keeps this
     * inverted box.
     */
    public int xBegin = Integer.MAX_VALUE;
    public int yBegin = Integer.MAX_VALUE;
    public int xEnd = Integer.MIN_VALUE;
    public int yEnd = Integer.MIN_VALUE;

    /** Adds a text object and grows the line's box to hold it. */
    public void AddTextObj(TextObj textObj)
    {
        textObjs.addElement(textObj);
        XYRect r = textObj.userBBox;
        xBegin = Math.min(xBegin, r.x);
        yBegin = Math.min(yBegin, r.y);
        xEnd = Math.max(xEnd, r.x + r.width);
        yEnd = Math.max(yEnd, r.y + r.height);
    }

    /** Adds a one-unit underline from xBegin to xEnd at y. */
    public void AddUnderline(int xBegin, int xEnd, int y)
    {
        // The vector is created on first use, so underlines stays null on lines without any;
        // readers must check for null.
        if (underlines == null)
            underlines = new Vector(2, 2);
        // The parameters shadow the fields of the same name, so this uses the caller's span, not
        // the line's box. For example, (10, 40, 7) gives a rectangle at (10, 7) that is 30 wide
        // and 1 high.
        underlines.addElement(new XYRect(xBegin, y, xEnd - xBegin, 1));
    }
}
