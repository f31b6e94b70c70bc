/*
 * Builds a path group in one of two ways: from a single PathObj, taking its box, area and fill
 * flag directly, or from a Vector of render objects, starting with an empty box that append then
 * widens. append can be called again to add more objects, and each call recomputes area from the
 * whole box. bFilled is taken only from the first object ever added, and only when that object is
 * a PathObj. bInBlock starts false and is set when a block takes the group.
 */
package com.qo.android.am.pdflib.blocker;

import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.RenderObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Vector;

/**
 * A group of paths: one path, a run of horizontal or vertical rules joined along one line, or the
 * objects an annotation draws. Keeps the group's box, area and whether its first path is filled.
 */
public class PathColl
{
    public Vector pathObjs = new Vector(2, 2);
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    public int area;
    public int layer;
    public boolean bFilled;
    public boolean bHorLine;
    public boolean bVertLine;
    public boolean bInBlock;

    public PathColl(PathObj pathObj, boolean bHorLine, boolean bVertLine, int layer)
    {
        this.bHorLine = bHorLine;
        this.bVertLine = bVertLine;
        this.layer = layer;
        this.bFilled = (pathObj.pathFlags & PathObj.PATHFLAG_STYLE_FILL) != 0;
        XYRect r = pathObj.userBBox;
        xBegin = r.x;
        yBegin = r.y;
        xEnd = r.x + r.width;
        yEnd = r.y + r.height;
        area = r.width * r.height;
        pathObjs.addElement(pathObj);
    }

    public PathColl(Vector renderObjs, boolean bHorLine, boolean bVertLine, int layer)
    {
        this.bHorLine = bHorLine;
        this.bVertLine = bVertLine;
        this.layer = layer;
        // Starts with an inverted box so that the first rect's min and max replace it. If no
        // object has a box, the box stays inverted and area is 0.
        xBegin = yBegin = Integer.MAX_VALUE;
        xEnd = yEnd = Integer.MIN_VALUE;
        append(renderObjs);
    }

    /** Adds the objects and grows the box to hold them. */
    public void append(Vector renderObjs)
    {
        // A null Vector adds nothing and leaves area unchanged, so a group built from null keeps
        // the inverted box and an area of 0.
        if (renderObjs == null)
            return;
        for (int i = 0; i < renderObjs.size(); i++) {
            RenderObj obj = (RenderObj)renderObjs.elementAt(i);
            pathObjs.addElement(obj);
            XYRect r = obj.userBBox;
            // Objects without a userBBox are still stored, but they do not widen the box.
            if (r != null) {
                xBegin = Math.min(xBegin, r.x);
                yBegin = Math.min(yBegin, r.y);
                xEnd = Math.max(xEnd, r.x + r.width);
                yEnd = Math.max(yEnd, r.y + r.height);
            }
            // The size is checked right after adding, so only the first element of pathObjs can
            // set bFilled; otherwise bFilled keeps its earlier value, which is false for a group
            // built from a Vector.
            if (obj instanceof PathObj && pathObjs.size() == 1)
                bFilled = (((PathObj)obj).pathFlags & PathObj.PATHFLAG_STYLE_FILL) != 0;
        }
        // For example, a box of 0..10 by 5..25 gives an area of 200, while an empty or inverted
        // box gives 0.
        area = xEnd > xBegin && yEnd > yBegin ? (xEnd - xBegin) * (yEnd - yBegin) : 0;
    }
}
