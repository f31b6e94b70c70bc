/*
 * Starts an image group from one image, taking its box from the image's userBBox with end equal to
 * begin plus size. The width, height and area fields keep that first image's values and are not
 * updated here when more images are added to imageObjs.
 */
package com.qo.android.am.pdflib.blocker;

import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Vector;

/** A group of images that overlap, with the first image's size and area and the group's box. */
public class ImageColl
{
    public Vector imageObjs = new Vector(2, 2);
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    public int width;
    public int height;
    public int area;
    public int layer;

    public ImageColl(ImageObj imageObj, int layer)
    {
        this.layer = layer;
        XYRect r = imageObj.userBBox;
        xBegin = r.x;
        yBegin = r.y;
        // For example, a userBBox at (5,10) sized 20 by 30 gives the box 5..25 by 10..40 and an
        // area of 600.
        xEnd = r.x + r.width;
        yEnd = r.y + r.height;
        width = r.width;
        height = r.height;
        area = width * height;
        imageObjs.addElement(imageObj);
    }
}
