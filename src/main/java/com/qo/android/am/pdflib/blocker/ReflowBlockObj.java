/*
 * Collects a reflowed block's contents in objs, which may mix ReflowTextLineObj, TextLineObj,
 * ImageColl and PathColl entries in the order they were added. Unlike BlockObj, adding here never
 * touches the box, so callers must set xBegin through yEnd themselves.
 */
package com.qo.android.am.pdflib.blocker;

import java.util.Vector;

/**
 * A block in the reflowed layout: its reflowed lines or its image and path groups, its box, and the
 * scale and offset that draw its objects at their reflowed place.
 */
public class ReflowBlockObj
{
    public int backgroundColor;
    public int type;
    public Vector objs = new Vector(4, 4);
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    /**
     * Starts as the identity transform, a scale of 1/1 with zero translation, until callers set
     * these fields.
     */
    public int scaleNumerator = 1;
    public int scaleDenominator = 1;
    public int translateX;
    public int translateY;

    public ReflowBlockObj(int backgroundColor, int type)
    {
        this.backgroundColor = backgroundColor;
        this.type = type;
    }

    public void AddReflowTextLine(ReflowTextLineObj line)
    {
        objs.addElement(line);
    }

    public void AddTextLine(TextLineObj line)
    {
        objs.addElement(line);
    }

    public void AddImageColl(ImageColl imageColl)
    {
        objs.addElement(imageColl);
    }

    public void AddPathColl(PathColl pathColl)
    {
        objs.addElement(pathColl);
    }
}
