/*
 * Bundles the rectangles of one marked region with its kind and target. The constructor that is
 * used decides which fields get set; the rest stay null or 0.
 */
package com.qo.android.am.pdflib.blocker;

import java.util.Vector;

/**
 * Rectangles marked on a page (a selection, a find hit, an image, a link) with what they stand for:
 * type 1 text or image, 2 annotation, 3 link in the document (target a LinkGoTo), 4 web link
 * (target the URL). For text it also keeps each rect's baseline offset, writing mode and the text.
 */
public class PageRect
{
    public Vector rects;
    public Vector baselineOffsets;
    public Vector wModes;
    public String text;
    public Object target;
    public int type;

    /**
     * Only this constructor creates its own rects Vector. The others keep the reference they are
     * given, which may be null, and share that Vector with the caller.
     */
    public PageRect()
    {
        rects = new Vector();
    }

    public PageRect(Vector rects, int type)
    {
        this.rects = rects;
        this.type = type;
    }

    public PageRect(Vector rects, Object target, int type)
    {
        this.rects = rects;
        this.target = target;
        this.type = type;
    }

    /**
     * baselineOffsets and wModes run parallel to rects, one entry per rect, for marked text.
     */
    public PageRect(Vector rects, Vector baselineOffsets, Vector wModes, String text, int type)
    {
        this.rects = rects;
        this.baselineOffsets = baselineOffsets;
        this.wModes = wModes;
        this.text = text;
        this.type = type;
    }
}
