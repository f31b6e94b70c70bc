/*
 * Holds one page block and widens its box as text lines, image groups and path groups are added,
 * so after each add the box is the union of the box given to the constructor and every added
 * object's box. Text lines and path groups also get bInBlock set to true, while image groups have
 * no such flag to set.
 */
package com.qo.android.am.pdflib.blocker;

import java.util.Vector;

/**
 * A block of the page: text lines (type 1), an image group (type 2) or a group of paths (type 3),
 * with its box on the page and, once reflowed, its box in the reflowed layout.
 */
public class BlockObj
{
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    public int layer;
    public int backgroundColor;
    public int type;
    public int direction;
    public int wMode;
    /**
     * Holds TextLineObj, ImageColl or PathColl entries in the order they were added, starting with
     * room for 4 and growing by 4.
     */
    public Vector objs = new Vector(4, 4);
    public int reflowXBegin;
    public int reflowYBegin;
    public int reflowXEnd;
    public int reflowYEnd;

    public BlockObj(int xBegin, int yBegin, int xEnd, int yEnd, int layer, int backgroundColor, int type, int direction, int wMode)
    {
        this.xBegin = xBegin;
        this.yBegin = yBegin;
        this.xEnd = xEnd;
        this.yEnd = yEnd;
        this.layer = layer;
        this.backgroundColor = backgroundColor;
        this.type = type;
        this.direction = direction;
        this.wMode = wMode;
    }

    /**
     * Only ever widens the box and never shrinks it: for example, an x range of 10..50 grown by
     * 40..80 becomes 10..80.
     */
    private void grow(int x0, int y0, int x1, int y1)
    {
        xBegin = Math.min(xBegin, x0);
        yBegin = Math.min(yBegin, y0);
        xEnd = Math.max(xEnd, x1);
        yEnd = Math.max(yEnd, y1);
    }

    /** Adds a line to the block, marks it as placed and grows the block. */
    public void AddTextLine(TextLineObj line)
    {
        line.bInBlock = true;
        objs.addElement(line);
        grow(line.xBegin, line.yBegin, line.xEnd, line.yEnd);
    }

    public void AddObj(TextLineObj line)
    {
        AddTextLine(line);
    }

    public void AddObj(ImageColl imageColl)
    {
        objs.addElement(imageColl);
        grow(imageColl.xBegin, imageColl.yBegin, imageColl.xEnd, imageColl.yEnd);
    }

    public void AddObj(PathColl pathColl)
    {
        pathColl.bInBlock = true;
        objs.addElement(pathColl);
        grow(pathColl.xBegin, pathColl.yBegin, pathColl.xEnd, pathColl.yEnd);
    }
}
