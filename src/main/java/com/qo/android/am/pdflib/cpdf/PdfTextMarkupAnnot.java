/*
 * Represents text-markup annotations (underline, squiggly, strike-out) as one axis-aligned rect
 * per marked text run, kept in user space as quadPoints (coordinates times 100) and in device
 * space as devRects, with an optional per-rect writing mode in wModes. A loaded annotation starts
 * from its /QuadPoints array, and a newly created one starts from device rects; getQuadPoints and
 * getDevRects each derive the missing list from the other once the page CTM exists. Saving writes
 * /QuadPoints plus an appearance stream that strokes one offset line per rect. On-screen drawing
 * builds one stroked Path per call. The side of each rect that the text baseline lies on comes
 * from getTextBaseline, which combines the writing mode with the page rotation.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.Path;

import com.qo.android.am.pdflib.pdf.PDFArray;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class PdfTextMarkupAnnot extends PdfMarkupAnnot
{
    /**
     * User-space bounding rect of each quad, coordinates times 100; filled by parseQuadPoints or
     * derived lazily by getQuadPoints.
     */
    public Vector quadPoints;
    /**
     * Device-space rects matching quadPoints index for index; set by the creating constructor or
     * built lazily by getDevRects.
     */
    public Vector devRects;
    /**
     * Integer writing mode per rect, indexed like quadPoints; null means mode 0 for every rect.
     */
    public Vector wModes;

    /**
     * Which edge of a rect the text baseline lies on, as chosen by getTextBaseline.
     */
    protected static final int TEXT_BASELINE_BOTTOM = 0;
    protected static final int TEXT_BASELINE_TOP = 1;
    protected static final int TEXT_BASELINE_RIGHT = 2;
    protected static final int TEXT_BASELINE_LEFT = 3;

    protected PdfTextMarkupAnnot(int aid, PDFDict adict, PDFRef aref, int apageNum, int aflags, PdfAnnotList aannotList)
    {
        super(aid, adict, aref, apageNum, aflags, aannotList);
        // An empty Vector results when /QuadPoints is absent or not an array; devRects stays null
        // until getDevRects runs.
        quadPoints = parseQuadPoints(adict); // quadPoints in user space
    }

    protected PdfTextMarkupAnnot(int aid, String acontents, Vector userRects, Vector awModes, int apageNum, int aflags, String auser, int arotate, float aborderWidth, PdfAnnotList aannotList)
    {
        super(aid, acontents, userRects, apageNum, aflags, auser, arotate, aborderWidth, aannotList);
        // Each user rect goes through makeScalarRect, the same conversion calcBoundingRect
        // applies.
        this.devRects = makeScalarRects(userRects);
        this.wModes = awModes;
        // quadPoints are not made here; getQuadPoints() derives them from devRects once the page CTM is known.
    }

    /**
     * Returns a line segment packed into an XYRect: x,y is the start point and width,height is the
     * end minus the start. Example: baseline bottom, r = (0,0,1000,200), underline gives thickness
     * 200, delta 200*13/100 = 26, result (0,26,1000,0), a horizontal line from (0,26) to
     * (1000,26).
     */
    private XYRect getTextMarkupLine(XYRect r, int wMode)
    {
        int left = 0, right = 0, top = 0, bottom = 0, thickness = 0;
        int delta;

        int baseline = getTextBaseline(wMode);

        // Bottom baseline: a horizontal line on r.y, and a positive thickness moves the offset
        // toward larger y.
        if (baseline == TEXT_BASELINE_BOTTOM) 
        {
            left = r.x;
            right = r.x + r.width;
            top = r.y;
            bottom = r.y;
            thickness = r.height;
        }
        else if (baseline == TEXT_BASELINE_TOP) 
        {
            left = r.x;
            right = r.x + r.width;
            // Top baseline: the line sits on the top edge, and a negative thickness moves the
            // offset back into the rect.
            top = r.y + r.height;
            bottom = top;
            thickness = -r.height;
        }
        else if (baseline == TEXT_BASELINE_RIGHT) 
        {
            // Right baseline: a vertical line on the right edge, offset inward by a negative
            // width.
            left = r.x + r.width;
            right = left;
            top = r.y;
            bottom = r.y + r.height;
            thickness = -r.width;
        }
        else if (baseline == TEXT_BASELINE_LEFT) 
        {
            // Left baseline: a vertical line on the left edge, offset inward by a positive width.
            left = r.x;
            right = r.x;
            top = r.y;
            bottom = r.y + r.height;
            thickness = r.width;
        }

        // Strike-out sits 43% of the thickness in from the baseline and other subtypes 13%;
        // integer division truncates, so 200 gives 86 or 26.
        if (subtype == SUBTYPE_STRIKEOUT) // StrikeOut
            delta = thickness * 43 / 100;
        else
            delta = thickness * 13 / 100;

        int dx = 0, dy = 0;
        // Horizontal baselines shift the line along y, vertical ones along x.
        if (baseline != TEXT_BASELINE_RIGHT && baseline != TEXT_BASELINE_LEFT) 
        {
            dy = delta;
        }
        else 
        {
            dx = delta;
        }

        // For a horizontal line the height is 0; for a vertical one the width is 0.
        return new XYRect(left + dx, top + dy, right - left, bottom - top);
    }

    @Override
    protected XYRect calcBoundingRect(Vector rects, float aborderWidth)
    {
        // The bounds start at the int extremes so the first rect sets each one; an empty Vector
        // leaves these sentinels in place.
        int xMin = 0x7FFFFFFF, xMax = 0x80000000, yMin = 0x7FFFFFFF, yMax = 0x80000000;

        // bounding rect of the scaled rects; the border width is not used
        for (int i = 0, n = rects.size(); i < n; i++) 
        {
            XYRect rect = (XYRect) rects.elementAt(i);
            rect = makeScalarRect(rect);
            xMin = Math.min(xMin, rect.x);
            yMin = Math.min(yMin, rect.y);
            xMax = Math.max(xMax, rect.x + rect.width);
            yMax = Math.max(yMax, rect.y + rect.height);
        }

        XYRect r = new XYRect(xMin, yMin, xMax - xMin, yMax - yMin);
        return r;
    }

    /**
     * Returns a new Vector of the same size and order, each rect passed through makeScalarRect.
     */
    protected Vector makeScalarRects(Vector rects)
    {
        int nrRects = rects.size();
        Vector devSpaceRects = new Vector(nrRects);
        for (int i = 0; i < nrRects; i++) 
        {
            XYRect rect = (XYRect) rects.elementAt(i);
            rect = makeScalarRect(rect);
            devSpaceRects.addElement(rect);
        }
        return devSpaceRects;
    }

    /**
     * Each group of 8 numbers is one quad of four x,y points; the quad becomes its axis-aligned
     * bounding box. Example: 10 20 110 20 10 5 110 5 gives x 1000..11000 and y 500..2000, so the
     * rect is (1000,500,10000,1500).
     */
    protected Vector parseQuadPoints(PDFDict annot)
    {
        // one bounding rect per quad, in user space, scaled by 100
        Vector userSpaceRects = new Vector();
        try 
        {
            Object qpObj = annot.lookup("/QuadPoints");
            if (qpObj instanceof PDFArray) 
            {
                PDFArray qparr = (PDFArray) qpObj;
                int minX, maxX, minY, maxY;
                // A length that is not a multiple of 8 is rejected as a whole rather than partly
                // read.
                if (qparr.getLength() % 8 != 0) // 8 numbers per quad
                    throw new Exception("Bad quadpoints for annotation");

                for (int i = 0, n = qparr.getLength(); i < n;) 
                {
                    // A non-numeric entry leaves x or y at the previous point's value, or 0 for a
                    // quad's first point.
                    int x = 0, y = 0;
                    minX = Integer.MAX_VALUE;
                    maxX = Integer.MIN_VALUE;
                    minY = Integer.MAX_VALUE;
                    maxY = Integer.MIN_VALUE;

                    for (int j = 0; j < 4; j++) 
                    {
                        Object obj1 = qparr.get(i++);
                        if (obj1 instanceof Number)
                            x = (int) (100 * ((Number) obj1).doubleValue());

                        obj1 = qparr.get(i++);
                        if (obj1 instanceof Number)
                            y = (int) (100 * ((Number) obj1).doubleValue());

                        // Taking the min and max over all four points makes rotated or skewed
                        // quads axis-aligned.
                        minX = x < minX ? x : minX;
                        maxX = x > maxX ? x : maxX;
                        minY = y < minY ? y : minY;
                        maxY = y > maxY ? y : maxY;
                    }

                    userSpaceRects.addElement(new XYRect(minX, minY, maxX - minX, maxY - minY));
                }
            }
        }
        catch (Throwable e) 
        {
            // sneakyThrow lets the checked Exception above escape although this method declares no
            // throws clause.
            throw sneakyThrow(e);
        }
        return userSpaceRects;
    }

    /**
     * Writes 8 numbers per rect from its corners, with x0,y0 at the larger y and x1,y1 at the
     * smaller y. For rect (1000,500,10000,1500) and a horizontal baseline the order is x0 y0, x1
     * y0, x0 y1, x1 y1, using 1000 2000, 11000 2000, 1000 500, 11000 500.
     */
    protected void writeQuadPoints(DataOutputStream stream) throws IOException
    {
        Vector qps = getQuadPoints();
        if (qps == null)
            return;

        stream.writeBytes("/QuadPoints");
        stream.write('[');

        annotList.getPdfRender();

        for (int i = 0, n = qps.size(); i < n; i++) 
        {
            XYRect annotRect = (XYRect) qps.elementAt(i);
            int x0 = annotRect.x;
            int y0 = annotRect.y + annotRect.height;
            int x1 = annotRect.x + annotRect.width;
            int y1 = annotRect.y;

            // wModes is read at the quad's index, so when present it needs at least as many
            // entries as there are rects.
            int wMode = wModes == null ? 0 : ((Integer) wModes.elementAt(i)).intValue();

            // the order of the middle two points depends on the text baseline
            int rotation = getTextBaseline(wMode);

            // Quads are separated by one space, with no leading space before the first.
            if (i > 0)
                stream.write(' ');

            stream.writeBytes(intToFloatString(x0, 4, 100));
            stream.write(' ');

            stream.writeBytes(intToFloatString(y0, 4, 100));
            stream.write(' ');

            // Vertical baselines swap the middle two points, giving x0 y0, x0 y1, x1 y0, x1 y1.
            if (rotation == TEXT_BASELINE_RIGHT || rotation == TEXT_BASELINE_LEFT) 
            {
                stream.writeBytes(intToFloatString(x0, 4, 100));
                stream.write(' ');

                stream.writeBytes(intToFloatString(y1, 4, 100));
                stream.write(' ');

                stream.writeBytes(intToFloatString(x1, 4, 100));
                stream.write(' ');

                stream.writeBytes(intToFloatString(y0, 4, 100));
            }
            else 
            {
                stream.writeBytes(intToFloatString(x1, 4, 100));
                stream.write(' ');

                stream.writeBytes(intToFloatString(y0, 4, 100));
                stream.write(' ');

                stream.writeBytes(intToFloatString(x0, 4, 100));
                stream.write(' ');

                stream.writeBytes(intToFloatString(y1, 4, 100));
            }

            stream.write(' ');

            stream.writeBytes(intToFloatString(x1, 4, 100));
            stream.write(' ');

            stream.writeBytes(intToFloatString(y1, 4, 100));
        }

        stream.write(']');
    }

    /**
     * Builds PDF content stream operators: RG sets the stroke colour, w the line width, then m, l
     * and S stroke one segment per rect.
     */
    @Override
    protected String createAppearanceStream() 
    {
        StringBuffer buff = new StringBuffer();

        Vector lines = getQuadPoints();
        int nrLines = lines.size();
        // Without a valid colour no RG is written, and the content stream's default stroke colour
        // applies.
        if (color.isValid()) 
        {
            String cl = color.toString();
            buff.append(cl).append(" RG\n");
        }

        buff.append(borderWidth).append(" w\n");

        for (int i = 0; i < nrLines; i++) 
        {
            // Each rect uses its own writing mode, defaulting to 0 when wModes is null.
            XYRect r = getTextMarkupLine((XYRect) lines.elementAt(i), wModes == null ? 0 : ((Integer) wModes.elementAt(i)).intValue());
            buff.append(intToFloatString(r.x, 4, 100)).append(' ').append(intToFloatString(r.y, 4, 100)).append(" m\n");
            // The end point is the start plus the width and height deltas from getTextMarkupLine.
            buff.append(intToFloatString(r.x + r.width, 4, 100)).append(' ').append(intToFloatString(r.y + r.height, 4, 100)).append(" l\n");
            buff.append("S\n");
        }

        return buff.toString();
    }

    // set color when render
    @Override
    public Vector createRenderObjs(XYRect clipRect, int maxRefLevel, boolean forceRender) 
    {
        // draw a line for the given quad in the annotation color
        Vector renderObjs = new Vector();

        XYRect r = clipRect;
        float x0 = clipRect.x;
        float y0 = clipRect.y;
        // Subtracting 1 makes x1 and y1 the last pixel inside the clip rect.
        float x1 = clipRect.x + clipRect.width - 1;
        float y1 = clipRect.y + clipRect.height - 1;

        Path path = new Path();

        int wMode = 0;
        if (!forceRender && wModes != null)
            wMode = ((Integer) wModes.elementAt(maxRefLevel)).intValue();
        // user wMode for the given line from quadPoints, passed as maxRefLevel here        
        XYRect bbox = createClipBox(r.x, r.y, r.x + r.width, r.y + r.height, 2.0833333F);

        // The same 43% or 13% offsets as getTextMarkupLine, here as percentages of the clip rect's
        // size.
        int defaultBoxHeight = subtype == SUBTYPE_STRIKEOUT ? 43 : 13;

        // A horizontal line across the full width, strike pixels in from y1; for height 100 an
        // underline sits at y1 - 13.
        if (wMode == 0 || forceRender) 
        {
            int strike = r.height * defaultBoxHeight / 100;
            path.moveTo(x0, y1 - strike);
            path.lineTo(x1, y1 - strike);
        }
        else 
        {
            // A vertical line over the full height, strike pixels in from x1.
            int strike = r.width * defaultBoxHeight / 100;
            path.moveTo(x1 - strike, y0);
            path.lineTo(x1 - strike, y1);
        }

        path.close();

        PathObj pathObj = new PathObj(bbox, color.intValue(), 4.1666665F, path, PathObj.PATHFLAG_STYLE_STROKE, 1, null, null, null);
        // Opacity is a percentage, so the fill opacity and blend mode are set only when it is
        // below or otherwise not 100.
        if (opacity != 100) 
        {
            pathObj.setFillOpacity(opacity / 100.0);
            pathObj.setBlendMode(0);
        }
        renderObjs.addElement(pathObj);

        PdfAnnot$DebugPathObj.addClipBox(renderObjs, bbox);
        return renderObjs;
    }

    /**
     * Maps writing mode and page rotation to a baseline side; for example mode 1 at rotation 0
     * gives RIGHT and mode 0 at rotation 90 also gives RIGHT. Any other combination, such as a
     * rotation not in 0, 90, 180, 270, falls back to BOTTOM.
     */
    protected int getTextBaseline(int textWMode)
    {
        if ((textWMode == 0 && rotate == 0) || (textWMode == 1 && rotate == 270)) 
            return TEXT_BASELINE_BOTTOM;
        if ((textWMode == 0 && rotate == 180) || (textWMode == 1 && rotate == 90)) 
            return TEXT_BASELINE_TOP;
        if ((textWMode == 0 && rotate == 90) || (textWMode == 1 && rotate == 0)) 
            return TEXT_BASELINE_RIGHT;
        if ((textWMode == 0 && rotate == 270) || (textWMode == 1 && rotate == 180)) 
            return TEXT_BASELINE_LEFT;
        return TEXT_BASELINE_BOTTOM;
    }

    /**
     * True when the point lies in any rect; contentRect selects the reflow rects instead of the
     * device rects, and an empty list gives false.
     */
    @Override
    public boolean contains(int x, int y, boolean contentRect)
    {
        boolean ret = false;
        Iterator iter = (contentRect ? getReflowRects() : getDevRects()).iterator();
        while (iter.hasNext()) 
        {
            XYRect rect = (XYRect) iter.next();
            if (rect.contains(x, y)) 
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * A cached userRect wins; otherwise the device bounding rect is converted back to user space.
     */
    @Override
    public XYRect getUserRect() 
    {
        if (userRect != null) 
            return userRect;
        return devToUserRect(getDevRect());
    }

    @Override
    public boolean isSupported() 
    {
        return true;
    }

    @Override
    public boolean isTextMarkup()
    {
        return true;
    }

    // subtypes: 10 Underline, 11 Squiggly, 12 StrikeOut
    @Override
    protected int getSubtype(int type) 
    {
        // An underline maps to subtype Underline and a crossout to StrikeOut. Other types give 0.
        return type == UNDERLINE ? SUBTYPE_UNDERLINE
                : type == CROSSOUT ? SUBTYPE_STRIKEOUT
                : 0;
    }

    /**
     * Maps the current subtype field to an annotation type; unknown subtypes give 0.
     */
    @Override
    protected int getType(int asubtype)
    {
        return subtype == SUBTYPE_UNDERLINE ? UNDERLINE
                : subtype == SUBTYPE_SQUIGGLY ? UNDERLINE// TODO: save squiggly as underline until supported!
                : subtype == SUBTYPE_STRIKEOUT ? CROSSOUT
                : 0;
    }

    /**
     * Supplies the /Subtype name for the three markup kinds and defers to the superclass for
     * anything else.
     */
    @Override
    protected String getSubtypeName()
    {
        return subtype == SUBTYPE_UNDERLINE ? "Underline"
                : subtype == SUBTYPE_SQUIGGLY ? "Squiggly"
                : subtype == SUBTYPE_STRIKEOUT ? "StrikeOut"
                : super.getSubtypeName();
    }

    /**
     * /QuadPoints is written after the superclass entries.
     */
    @Override
    protected void writeSubtypeEntries(DataOutputStream stream) throws IOException
    {
        super.writeSubtypeEntries(stream);
        writeQuadPoints(stream);
    }

    /**
     * Only the object number of the appearance stream gets content, built over getUserRect; any
     * other number gets an empty array.
     */
    @Override
    public byte[] writeSubObject(final int objNum) throws IOException
    {
        if (appearanceRefs.isStreamRef(objNum))
            return writeAppearanceStream(getUserRect());
        else
            return new byte[0];
    }

    /**
     * Lazily maps each quad rect to device space through userToDevRect. Without a CTM for the page
     * it returns a fresh empty Vector and caches nothing, so a later call can try again.
     */
    @Override
    public Vector getDevRects()
    {
        if (devRects == null) 
        {
            if (!annotList.getPdfRender().hasCTM(this.pageNum)) 
            {
                return new Vector();
            }
            Vector quadPoints = getQuadPoints();
            int nrRects = quadPoints.size();
            devRects = new Vector(nrRects);

            for (int i = 0; i < nrRects; i++) 
            {
                XYRect rect = userToDevRect((XYRect) quadPoints.elementAt(i));
                devRects.addElement(rect);
            }
        }
        return devRects;
    }

    /**
     * Lazily maps devRects back to user space. If devRects is null an empty Vector is cached; if
     * the page has no CTM quadPoints is reset to null so a later call retries.
     */
    public Vector getQuadPoints() 
    {
        if (quadPoints == null) 
        {
            quadPoints = new Vector();
            if (devRects != null) 
            {
                if (!annotList.getPdfRender().hasCTM(this.pageNum)) 
                {
                    quadPoints = null;
                    return new Vector();
                }
                for (int i = 0, n = devRects.size(); i < n; i++) 
                {
                    XYRect rect = devToUserRect((XYRect) devRects.elementAt(i));
                    quadPoints.addElement(rect);
                }
            }
        }
        return quadPoints;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the type parameter is erased, so the original Throwable is thrown unchecked;
        // the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
