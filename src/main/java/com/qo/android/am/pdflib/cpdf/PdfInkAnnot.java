/*
 * Models a PDF Ink annotation, where each stroke is a flat float array of alternating x,y values.
 * Strokes come from the /InkList entry or from points supplied at creation. The user-space and
 * device-space lists are built lazily from each other through the page renderer, and whichever one
 * is rebuilt causes the other to be dropped. For display and for the appearance stream, each
 * stroke is smoothed into cubic Béziers that pass through the midpoints between successive points.
 * When the device rect changes, strokes are moved or rescaled from a snapshot of the device ink
 * and rect taken on the first change.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qo.android.am.pdflib.pdf.PDFArray;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Besides being the point-filter threshold, MIN_INK_POINT_DIST multiplies borderWidth to give the
 * stroke width, the bounding margin and the resize offsets.
 */
public class PdfInkAnnot extends PdfDrawingAnnot
{
	// MIN_INK_POINT_DIST is the minimum distance between kept ink points,
	// expressed in device space.
	private static final float MIN_INK_POINT_DIST = 4.1666665f;
	
    /**
     * Each element is a float[] of alternating x,y values in user space. It is nulled whenever
     * devInkList becomes the authoritative copy.
     */
    protected Vector userInkList; // line segments, in user space
    /**
     * Each element is a float[] of alternating x,y values in device space. updateInkList clears
     * and refills this same Vector.
     */
    protected Vector devInkList; // line segments, in device space
    /**
     * Copy of devInkList taken on first use; every resize scales from this copy, so repeated
     * resizes start from the same points.
     */
    protected Vector unscaledDevInkList; // ink list in device coords without scaling
    /**
     * Device rect recorded together with unscaledBorderWidth on the first call to
     * getUnscaledDevRect; both are the reference for scaling.
     */
    protected XYRect unscaledDevRect;
    protected float unscaledBorderWidth;
    
    // constructor for parsing
    protected PdfInkAnnot(int type, PDFDict dict, PDFRef pdfRef,
                    int pageNum, int subtype, PdfAnnotList annots)
    {
        // When parsing, devInkList stays null until getDevInkList converts these user points,
        // which needs the page CTM.
        super(type, dict, pdfRef, pageNum, subtype, annots);
        // Throws, unchecked, if /InkList is missing or malformed, so construction fails for bad
        // dictionaries.
        userInkList = parseInkList(dict);
    }
    
    
    
    // constructor for creating new annotation
    protected PdfInkAnnot(int pdfType, String subtype, Vector userInk,
                    int strokeWidth, int subtypeOpacity,
                    String subtypeColor, int borderType,
                    float borderWidth, PdfAnnotList annots)
    {
        super(pdfType, subtype, userInk,
                        strokeWidth, subtypeOpacity,
                        subtypeColor, borderType,
                        borderWidth, annots);
        // The given points are stored as device coordinates without conversion; getUserInkList
        // later derives user coordinates from them.
        devInkList = convertToDevInkList(userInk);
    }
    
    /**
     * Converts each Vector of XYPoint into a float[] of x,y values, dropping points too close to
     * the last kept point.
     */
    private Vector convertToDevInkList(Vector userInkList)
    {
    	Vector devInkList = new Vector();

    	for (Iterator it = userInkList.iterator(); it.hasNext();)
    	{
    		Vector userInkSegment = (Vector)it.next();

    		// filter out input points that are closer than MIN_INK_POINT_DIST
    		int len = userInkSegment.size();
    		// Sized for every input point, with room for at least two points so a lone point can
    		// be doubled; the array is trimmed afterwards.
    		float[] devInkSegment = new float[Math.max(len, 2) * 2];
    		int i = 0;
    		
    		// The first point of a stroke is always kept; an empty stroke makes elementAt(0) throw
    		// ArrayIndexOutOfBoundsException.
    		XYPoint oldUserInkPt = (XYPoint)userInkSegment.elementAt(0);
    		devInkSegment[i++] = oldUserInkPt.x;
    		devInkSegment[i++] = oldUserInkPt.y;
    		
    		for (int j = 1; j < len; ++j)
    		{
    			XYPoint newUserInkPt = (XYPoint)userInkSegment.elementAt(j);

    			// Distance is measured per axis against the last kept point, not the last input
    			// point. For example, from (0,0), the point (3,2) is dropped because both
    			// differences are at most 4.17, while (5,1) is kept because dx is 5.
    			int dx = Math.abs(newUserInkPt.x - oldUserInkPt.x);
    			int dy = Math.abs(newUserInkPt.y - oldUserInkPt.y);

    			// A point is kept if either axis moves beyond the threshold.
    			if (dx > MIN_INK_POINT_DIST || dy > MIN_INK_POINT_DIST)
    			{
    				// add new device point to new ink segment
    				devInkSegment[i++] = newUserInkPt.x;
    				devInkSegment[i++] = newUserInkPt.y;
    				oldUserInkPt = newUserInkPt;
    			}
    			else
    			{
    				// leave out indistinguishable ink point in new ink segment
    			}
    		}
    	
    		// if the path is a single point, duplicate it
    		if (i == 2)
    		{
    			// A stroke reduced to one point becomes two identical points, so later Bézier
    			// building and rendering still get a segment.
    			devInkSegment[i++] = oldUserInkPt.x;
    			devInkSegment[i++] = oldUserInkPt.y;
    		}
    		
    		// reallocate devInkSegment array if filtering has decreased the number of points from the original
    		if (i < devInkSegment.length)
    		{
    			// For example, three input points filtered down to one give a 6-slot array with i
    			// equal to 4 after doubling, so it is cut to 4 floats.
    			float[] tmpArray = new float[i];
    			System.arraycopy(devInkSegment, 0, tmpArray, 0, i);
    			devInkSegment = tmpArray;
    		}
    		devInkList.addElement(devInkSegment);
    	}
    	
    	return devInkList;
    }

    @Override
    protected XYRect calcBoundingRect(Vector newDevInkList,
                                        float borderWidth)
    {
        // Extremes start at the opposite integer limits so the first point sets all four values.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        // margin around the ink, scaled by the border width
        int bndryMargin = (int)(MIN_INK_POINT_DIST * borderWidth);

        Iterator iter = newDevInkList.iterator();

        while (iter.hasNext())
        {
            Vector inkList = (Vector)iter.next();
            Iterator inkListIter = inkList.iterator();

            while (inkListIter.hasNext())
            {
                XYPoint inkPt = (XYPoint)inkListIter.next();

                minX = Math.min(minX, inkPt.x);
                minY = Math.min(minY, inkPt.y);
                maxX = Math.max(maxX, inkPt.x);
                maxY = Math.max(maxY, inkPt.y);
            }
        }

        // The margin is (int)(4.1666665 * borderWidth), so a border of 1 adds 4 on each side and a
        // border of 3 adds 12.
        minX -= bndryMargin;
        minY -= bndryMargin;
        maxX += bndryMargin;
        maxY += bndryMargin;

        // Width and height come from the already widened extremes, so the margin is counted on
        // both sides.
        return new XYRect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Pairs consecutive floats into PointF values; with an odd length the last float is ignored.
     */
    protected PointF[] convertPoints(float[] pts)
    {
        annotList.getPdfRender();

        int nPts = pts.length / 2;
        PointF[] convertedPoints = new PointF[nPts];

        for (int iPt = 0, i = 0; iPt < nPts; ++iPt)
        {
            convertedPoints[iPt] = new PointF(pts[i++], pts[i++]);
        }

        return convertedPoints;
    }

    @Override
    protected String createAppearanceStream()
    {
        // Builds PDF content operators: RG sets the stroke color, w sets the line width, m moves,
        // c draws a cubic curve and S strokes the path.
        StringBuffer aStrm = new StringBuffer();

        // write colors and border width
        if (color.isValid())
        {
            // The color operator is written only for a valid color, leaving the stroke color unset
            // otherwise.
            aStrm.append(color.toString());
            aStrm.append(" RG\n");
        }
        // The raw borderWidth is written here, not the device line width that createRenderObjs
        // scales by MIN_INK_POINT_DIST.
        aStrm.append(borderWidth);
        aStrm.append(" w\n");

        // The appearance uses user-space points, which may be rebuilt from device points after a
        // move or resize.
        Iterator iter = createBezierFromInkList(getUserInkList()).iterator();

        while (iter.hasNext())
        {
            float[] curveSegment = (float[])iter.next();
            int len = curveSegment.length;
            int i = 0;

            // moveto
            aStrm.append(fltToFloatString(curveSegment[i++], 4));
            aStrm.append(' ');
            aStrm.append(fltToFloatString(curveSegment[i++], 4));
            aStrm.append(" m\n");

            // After the first two floats, each group of six floats is one curveto;
            // createBezierFromInkList makes every length 2 plus a multiple of 6.
            while (i < len)
            {
                // curveto
                aStrm.append(fltToFloatString(curveSegment[i++], 4));
                aStrm.append(' ');
                aStrm.append(fltToFloatString(curveSegment[i++], 4));
                aStrm.append(' ');
                aStrm.append(fltToFloatString(curveSegment[i++], 4));
                aStrm.append(' ');
                aStrm.append(fltToFloatString(curveSegment[i++], 4));
                aStrm.append(' ');
                aStrm.append(fltToFloatString(curveSegment[i++], 4));
                aStrm.append(' ');
                aStrm.append(fltToFloatString(curveSegment[i++], 4));
                aStrm.append(" c\n");
            }
        
            aStrm.append("S\n");
        }

        return aStrm.toString();
    }

    /**
     * create the render objects for the ink curves
     */
    @Override
    public Vector createRenderObjs(XYRect clipRect, int rotation, boolean rubberBand)
    {
    	// Builds one PathObj per stroke from device-space Béziers; the clipRect, rotation and
    	// rubberBand arguments are not read here.
    	Vector renderObjs = new Vector();
    	Vector newDevInkList = getDevInkList();
    	
    	//add line width to clip rect of PathObj
    	float lineWidth = borderWidth * MIN_INK_POINT_DIST;

    	// TODO handle rotation
        
        Vector bezierCurves = createBezierFromInkList(newDevInkList);
        
        int listSize = bezierCurves.size();
        for (int i = 0; i < listSize; ++i)
        {
            float[] curve = (float[])bezierCurves.elementAt(i);
            int curveLen = curve.length;

            // A moveto plus at least one curveto needs 8 floats, and any extra must come in groups
            // of 6. Every array from createBezierFromInkList with at least one point passes this
            // check.
            if (curveLen >= 8 && curveLen % 6 == 2)
            {
                PointF[] path = convertPoints(curve);

		        int nVertexes = path.length;

                // The path has 3k+1 vertices, so stepping by 3 from index 1 uses every
                // control-point pair and end point exactly once.
                Path p = new Path();

                p.moveTo(path[0].x, path[0].y);

                for (int iPt = 1; iPt < nVertexes; iPt += 3)
                    p.cubicTo(path[iPt].x, path[iPt].y, path[iPt+1].x, path[iPt+1].y, path[iPt+2].x, path[iPt+2].y);

                RectF rect = new RectF();
                p.computeBounds(rect, true);
                // The clip box is computed from the curve bounds with zero extra margin; the line
                // width is passed separately to PathObj.
                XYRect clip = createClipBox(rect.left, rect.top, rect.right, rect.bottom, 0.0f);
                PathObj pathObj = new PathObj(
                                                    clip,
                                                    color.intValue(),
                                                    lineWidth,
                                                    p,
                                                    10,
                                                    nVertexes,
                                                    null,
                                                    null,
                                                    null);

               // Opacity is a percentage, so 50 becomes a fill opacity of 0.5; fully opaque
               // strokes skip this step.
               if (opacity != 100)
                {
                	pathObj.setFillOpacity(opacity/100.0);
                    pathObj.setBlendMode(0);
                }
                renderObjs.addElement(pathObj);
                
                // add debugging objects for clip rects
                PdfAnnot$DebugPathObj.addClipBox(renderObjs, clip);
            }
        }
        // add debugging objects for object selection rect
        PdfAnnot$DebugPathObj.addObjectRect(renderObjs, this);
        
        return renderObjs;
	}
    
    // return points in ink list in device space
    protected Vector getDevInkList()
    {
        // Built once. If the page has no CTM yet, an empty list is cached and userInkList is kept,
        // and later calls return that empty list.
        if (devInkList == null)
        {
            devInkList = new Vector(userInkList.size());
            
            // Each x,y pair is mapped through cvtUserToDevF for this page, keeping the same array
            // length.
            if (annotList.getPdfRender().hasCTM(pageNum))
            {
                // build devInkList, then release userInkList

                if (!userInkList.isEmpty())
                {
                    // use all points
                    Iterator iter = userInkList.iterator();

                    while (iter.hasNext())
                    {
                        float[] inkList = (float[])iter.next();
                        int len = inkList.length;
                        float[] devInk = new float[len];

                        for (int i = 0; i < len; i += 2)
                        {
                            PointF devPt = annotList.getPdfRender().cvtUserToDevF(inkList[i], inkList[i+1], pageNum);

                            devInk[i] = devPt.x;
                            devInk[i+1] = devPt.y;
                        }

                        devInkList.addElement(devInk);
                    }
                }

                // Dropping the user list makes device points the source; getUserInkList converts
                // back when the user list is needed.
                userInkList = null;
            }
        }

        return devInkList;
    }

    // return the PDF subtype of this PdfAnnot
    @Override
    protected int getSubtype(int pdfType)
    {
        return 15;
    }

    @Override
    protected String getSubtypeName()
    {
        return "Ink";
    }
    
    // return the PDF type of this PdfAnnot
    @Override
    protected int getType(int subtype)
    {
        return 18;
    }
    
    protected Vector getUnscaledDevInkList()
    {
    	// The snapshot is taken on the first call only, so it reflects the ink before any resize
    	// through setDevRect.
    	if (unscaledDevInkList == null)
    	{

    		// Copies element by element so that updateInkList can clear devInkList without losing
    		// the source points.
    		Vector listAsDevInk = getDevInkList();

    		// copy devInkList into unscaledDevInkList

    		unscaledDevInkList = new Vector(listAsDevInk.size());

    		Iterator iter = listAsDevInk.iterator();

    		while (iter.hasNext())
    		{
    			float[] inkList = (float[])iter.next();
    			int len = inkList.length;
    			float[] listCopy = new float[len];

    			// copy points in ink lists
    			for (int i = 0; i < len; i += 2)
    			{
    				listCopy[i] = inkList[i];
    				listCopy[i+1] = inkList[i+1];
    			}

    			unscaledDevInkList.addElement(listCopy);
    		}
    	}

    	return unscaledDevInkList;
    }

    XYRect getUnscaledDevRect()
    {
    	if (unscaledDevRect == null)
    	{
    		// Records the current device rect and borderWidth as the reference pair used by
    		// updateInkList.
    		unscaledDevRect = new XYRect(getDevRect());
    		unscaledBorderWidth = borderWidth;
    	}

    	return unscaledDevRect;
    }
    
    // return points in user space
    protected Vector getUserInkList()
    {
	    // Rebuilt lazily from devInkList, which must be non-null whenever userInkList has been
	    // dropped.
	    if (userInkList == null)
	    {
            userInkList = new Vector(devInkList.size());
		    if (!devInkList.isEmpty())
		    {
			    Iterator iter = devInkList.iterator();

			    while (iter.hasNext())
			    {
                    float[] inkList = (float[])iter.next();
                    int len = inkList.length;
                    float[] userInk = new float[len];

                    for (int i = 0; i < len; i += 2)
                    {
                        // Mirrors getDevInkList by mapping each device x,y pair back through
                        // cvtDevToUserF for this page.
                        PointF userPt = annotList.getPdfRender().cvtDevToUserF(inkList[i], inkList[i+1], pageNum);

                        userInk[i] = userPt.x;
                        userInk[i+1] = userPt.y;
                    }

                    userInkList.addElement(userInk);
			    }
		    }
	    }

	    return userInkList;
    }    
    
    @Override
    public boolean isSupported()
    {
    	return true;
    }
    
    // Parse the ink list array from a PDFDict.
    protected Vector parseInkList(PDFDict dict)
    {
        try
        {
            // /InkList must be an array of arrays of numbers; each inner array becomes one flat
            // float[] of alternating x,y values.
            Object obj = dict.lookup("/InkList");

            if (obj instanceof PDFArray)
            {
                Vector inkList = new Vector();

                PDFArray inkListArray = (PDFArray)obj;

                int listSize = inkListArray.getLength();

                for (int listIndex = 0; listIndex < listSize; ++listIndex)
                {
                    Object listItem = inkListArray.get(listIndex);
                    // A non-array entry rejects the whole list rather than being skipped.
                    if (listItem instanceof PDFArray == false)
                        throw new Exception("Malformed ink list array");

                    PDFArray pdfPointsList = (PDFArray)listItem;
                    int pdfPointsListSize = pdfPointsList.getLength();

                    float[] dataPoints = new float[pdfPointsListSize];

                    for (int ptIndex = 0; ptIndex < pdfPointsListSize; ++ptIndex)
                    {
                        Object data = pdfPointsList.get(ptIndex);
                        if (data instanceof Number == false)
                            throw new Exception("Malformed ink list array");

                        Number dataNum = (Number)data;
                        dataPoints[ptIndex] = dataNum.floatValue();
                    }

                    inkList.addElement(dataPoints);
                }

        	    return inkList;
            }

    	    // This is reached when /InkList is absent or is not an array.
    	    throw new Exception("Malformed ink list array");
        }
        catch (Throwable thrown)
        {
            // Any failure, including the checked Exception above, propagates unchanged and
            // unchecked, which lets the constructor fail without a throws clause.
            throw sneakyThrow(thrown);
        }
    }
    
    // sets the rectangle that represents this annot on the device
    // rect values should be in device units
	@Override
	public void setDevRect(XYRect r)
    {
        // makeScalarRect may adjust the requested rect; the ink is fitted to the adjusted one.
        XYRect scaledRect = this.makeScalarRect(r);

        // The ink must be updated before super.setDevRect, because the first getUnscaledDevRect
        // call reads getDevRect and must see the old rect.
        updateInkList(scaledRect);

        super.setDevRect(scaledRect);
    }

    protected void updateInkList(XYRect minScaledRect)
    {
        // The snapshot also forces devInkList to exist, which the in-place clear below relies on.
        Vector unscaledInkList = getUnscaledDevInkList();

        // update the ink list to use the new rect
        if (!unscaledInkList.isEmpty())
        {
            Vector newInkList = devInkList;

            // The same Vector is refilled, so callers holding devInkList see the new points.
            newInkList.removeAllElements();

            // Scale and offset points in ink list to fit into the new device rectangle
            XYRect unscaledBndryRect = getUnscaledDevRect();
            // The full offset is twice the margin, where the margin is borderWidth times
            // MIN_INK_POINT_DIST; half of it is the inset from the rect edge to the ink.
            float unscaledOffsetWidth = unscaledBorderWidth * MIN_INK_POINT_DIST * 2.0f;
            float scaledOffsetWidth = borderWidth * MIN_INK_POINT_DIST * 2.0f;
            // The shift between the old and new inner corners. For example, with both borders at
            // 1.2 the inset is 5, so moving the rect x from 100 to 130 gives dx = 30.
            float minOffsetDx = minScaledRect.x + (scaledOffsetWidth / 2.0f) - (unscaledBndryRect.x + (unscaledOffsetWidth / 2.0f));
            float minOffsetDy = minScaledRect.y + (scaledOffsetWidth / 2.0f) - (unscaledBndryRect.y + (unscaledOffsetWidth / 2.0f));

            // A size change means scaling as well as moving; otherwise the points are only
            // translated.
            if (minScaledRect.width != unscaledBndryRect.width || minScaledRect.height != unscaledBndryRect.height)
            {
                // box is getting resized - reposition and scale ink
                // resize: check for 0 width or height when defining scale
                float boundsWidth = unscaledBndryRect.width - unscaledOffsetWidth;
                // A stroke that is flat in one axis leaves a zero inner size; substituting 1
                // prevents division by zero.
                if (boundsWidth == 0.0f) boundsWidth = 1.0f;
                float boundsHeight = unscaledBndryRect.height - unscaledOffsetWidth;
                if (boundsHeight == 0.0f) boundsHeight = 1.0f;

                float newWidth = minScaledRect.width - scaledOffsetWidth;
                float newHeight = minScaledRect.height - scaledOffsetWidth;
                // For example, with borders of 1.2, an old width of 110 and a new width of 210,
                // the inner widths are 100 and 200, so scaleX is 2.
                float scaleX = newWidth / boundsWidth;
                float scaleY = newHeight / boundsHeight;
                float centerX = unscaledBndryRect.x + (unscaledOffsetWidth / 2.0f);
                float centerY = unscaledBndryRect.y + (unscaledOffsetWidth / 2.0f);

                Iterator iter = unscaledInkList.iterator();

                while (iter.hasNext())
                {
                    float[] inkList = (float[])iter.next();
                    int len = inkList.length;
                    float[] scaledInk = new float[len];

                    for (int i = 0; i < len; )
                    {
                        // Points are scaled about the old inner corner, then shifted. In the
                        // example above, with the corner at 105 and dx = 0, x = 155 maps to (155 -
                        // 105) * 2 + 105 = 205.
                        float x = (inkList[i] - centerX) * scaleX + centerX + + minOffsetDx;
                        scaledInk[i++] = x;

                        float y = (inkList[i] - centerY) * scaleY + centerY + + minOffsetDy;
                        scaledInk[i++] = y;
                    }

                    newInkList.addElement(scaledInk);
                }
            }
            else
            {
                // box is just moving - reposition ink to same delta as bndry box move
                Iterator iter = unscaledInkList.iterator();

                while (iter.hasNext())
                {
                    float[] inkList = (float[])iter.next();
                    int len = inkList.length;
                    float[] scaledInk = new float[len];

                    for (int i = 0; i < len; )
                    {
                        // This is a pure translation by the same delta as the boundary box.
                        float x = inkList[i] + minOffsetDx;
                        scaledInk[i++] = x;

                        float y = inkList[i] + minOffsetDy;
                        scaledInk[i++] = y;
                    }

                    newInkList.addElement(scaledInk);
                }
            }
        }

        // This forces user coordinates to be recomputed from the moved device points before the
        // next save or appearance stream.
        userInkList = null;
    }
    
    protected void writeInkList(DataOutputStream out) throws IOException
    {
    	Vector newUserInkList = getUserInkList();

        // An empty list writes no /InkList key at all.
        if (!newUserInkList.isEmpty())
        {
            // The output has the form /InkList[[x y x y][x y]], with values separated by spaces
            // and each stroke in its own brackets.
            out.writeBytes("/InkList[");

            Iterator iter = newUserInkList.iterator();

            while(iter.hasNext())
            {
                float[] inkList = (float[])iter.next();

                out.writeBytes("[");

                int inkListLen = inkList.length;

                for (int iPt = 0; iPt < inkListLen; iPt += 2)
                {
                    if (iPt != 0)
                        out.write((int)' ');
                    out.writeBytes(fltToFloatString(inkList[iPt], 3));
                    out.write((int)' ');
                    out.writeBytes(fltToFloatString(inkList[iPt+1], 3));
                }

                out.writeBytes("]");
            }

            out.writeBytes("]");
        }
    }
    
    
    
	@Override
	protected void writeSubtypeEntries(DataOutputStream out) throws IOException
	{
		// write out border style
		if (borderWidth != 1)
	    {
	        // /BS with /W is written only when borderWidth differs from 1, the PDF default border
	        // width.
	        out.writeBytes("/BS<<");
	        out.writeBytes("/W ");
	        out.writeBytes(fltToNumberString(borderWidth, 3));
	        out.writeBytes(">>");
	    }

	    // Common annotation entries are written before the ink list, so /InkList comes last in the
	    // dictionary body.
	    super.writeSubtypeEntries(out);

	    writeInkList(out);

	}
	
	// create bezier points from each ink segment; the curves run through
	// the midpoints between successive ink points
	private Vector createBezierFromInkList(Vector inkList)
	{
		Vector bezierSegments = new Vector();
		Iterator iterator = inkList.iterator();
		
		 while (iterator.hasNext())
        {
            float[] curveSegment = (float[])iterator.next();
            int len = curveSegment.length;
            // For n points the array holds 3n+1 points: the start point, three per step, and three
            // at the end. For example, 2 points give 14 floats.
            float[] bezierSegment = new float[(len / 2 * 3 + 1) * 2];
            int s = 2;
            int e = 2;
            float midX = 0;
	        float midY = 0;
            
            // last anchor point written to the bezier segment
            float startX = curveSegment[0];
            float startY = curveSegment[1];
            // previous ink point
            float prevX = startX;
            float prevY = startY;
            
            bezierSegment[0] = startX;
            bezierSegment[1] = startY;

            while (s < len)
            {
            	float endX = curveSegment[s++];
                float endY = curveSegment[s++];

                // Each step curves from the previous anchor to the midpoint of the previous and
                // current points. For example, with the points (0,0) and (4,0), the first curve
                // ends at (2,0) with control points (0,0) and (1,0).
                midX = (endX + prevX) / 2;
	            midY = (endY + prevY) / 2;
	            bezierSegment[e++] = (startX + prevX) / 2;
	            bezierSegment[e++] = (startY + prevY) / 2;
	            bezierSegment[e++] = (prevX + midX) / 2;
	            bezierSegment[e++] = (prevY + midY) / 2;
	            bezierSegment[e++] = midX;
	            bezierSegment[e++] = midY;

                prevX = endX;
                prevY = endY;
                startX = midX;
                startY = midY;
            }

            // The closing curve runs from the last midpoint to the final point; in the example it
            // uses (3,0), (3,0) and ends at (4,0).
            bezierSegment[e++] = (startX + prevX) / 2;
            bezierSegment[e++] = (startY + prevY) / 2;
            bezierSegment[e++] = (midX + prevX) / 2;
            bezierSegment[e++] = (midY + prevY) / 2;
            // These fill the last two slots. For a one-point stroke midX and midY stay 0, so the
            // second control point is half the point's coordinates.
            bezierSegment[e] = prevX;
            bezierSegment[e + 1] = prevY;

            bezierSegments.addElement(bezierSegment);

        }

	    return bezierSegments;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original throwable leaves unchanged; the return type lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}
}
