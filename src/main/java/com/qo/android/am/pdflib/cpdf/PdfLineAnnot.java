package com.qo.android.am.pdflib.cpdf;

import android.graphics.Path;
import android.graphics.RectF;

import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.PDFArray;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class PdfLineAnnot extends PdfDrawingAnnot
{
	protected static final int	LINE_ENDING_NONE		= 0;
	protected static final int	LINE_ENDING_ARROW		= 1;
	protected static final int	LINE_ENDING_CLOSED_ARROW= 2;
	/** The origin of the line in dev space **/
	private XYPoint 	devStartPt = null;
	/** The end point of the line in dev space **/
	private XYPoint 	devEndPt = null;
	protected int 		[]  lineEndings;
	// The rectangle in user space. Usually it is set from the annotation dictionary and used if the user point cannot be calculated when it is not rendered.
	private XYRect userLineRect;

	private static final int START_POINT = 1;
	private static final int END_POINT = 2;

	protected PdfLineAnnot( int id, PDFDict dict, PDFRef ref, int pageNum, int mkHeight, PdfAnnotList annotList )
	{
		super( id, dict, ref, pageNum, mkHeight, annotList );
		parseLinePoints(dict);
		lineEndings = parseLineEndings( dict );
		if( lineEndings == null && intent == INTENT_ARROW )
			lineEndings = new int[2];
	}

	protected PdfLineAnnot(	int id, String type, Vector points, int pageNum, int mkHeight, String name,
			int borderColor,	float borderWidth, PdfAnnotList annotList)
	{
		super(id, type, points, pageNum, mkHeight, name, borderColor, borderWidth, annotList);

		// New arrow lines default to an open arrow at the start and no ending at the end.
		if( super.type == ARROW )
			setLineEndings( LINE_ENDING_ARROW, LINE_ENDING_NONE );
	}

	protected XYRect calcBoundingRect( Vector pathRectList, float scaledUserToDev )
	{
		XYRect rect    = (XYRect) pathRectList.elementAt(0);

		XYPoint startPt = setDevPoint(START_POINT, rect.x, rect.y);
		XYPoint endPt = setDevPoint(END_POINT, rect.x + rect.width, rect.y + rect.height);
		rect = makeScalarRect(rect);

		if( type == ARROW )
		{
			// See if there are larger arrow ending that we need to include in the bounding box.
			float arrowWidth = Math.max(borderWidth, 1);
			arrowWidth *= 4.1666665f ;

			float []arrowPts = calcArrow(
					(float)startPt.x, (float)startPt.y, (float)(endPt.x - startPt.x + 1), (float)(endPt.y - startPt.y + 1), arrowWidth, false );
			rect.union(getArrowRect(arrowPts));
		}

		// The box is padded on every side by 5 plus half of the scaled width. For example, a scale
		// of 2 gives (int)8.33 = 8, so adjust is 5 + 4 = 9.
		int adjust = (int)(scaledUserToDev * 4.1666665f);
		adjust = 5 + adjust / 2;
		rect.x -= adjust;
		rect.y -= adjust;
		rect.width += 2 * adjust;
		rect.height += 2 * adjust;
		return rect;
	}

	public boolean contains( int docX, int docY, boolean deviceCoords )
	{
		if( deviceCoords )
		{
			// Hit testing in device coordinates always reports a miss for line annotations.
			return false;
		}

		// The cheap bounding-rectangle test runs first, so the line distance is only computed for
		// points inside the rectangle.
		if( !super.getDevRect().contains( docX, docY ) )
			return false;

		// We have to see if the point hit with in Tolerance number
		// of pixels of the line or one of the arrows.
		int 	tolerance = (int)( 4.1666665f * (9.0f + borderWidth/2.0f) );
		XYPoint startPt = getDevPoint(START_POINT);
		XYPoint endPt = getDevPoint(END_POINT);
		return closeToLine( startPt.x, startPt.y, endPt.x, endPt.y, docX, docY, tolerance );
	}

	private boolean closeToLine( float lineX1, float lineY1, float lineX2, float lineY2, float pointX, float pointY, float tolerance )
	{
		float x1 = lineX1, y1 = lineY1, x2 = lineX2, y2 = lineY2, x = pointX, y = pointY;

		// We have to see is the point falls close to the line.
		float dx = (x2-x1);
		float dy = (y2-y1);

		if ( dx != 0 || dy != 0)
	    {
		    // Calculate the scalar projection which can be used to find a point (xb, yb) with in the
		    // line segement closest to the point (x, y).
	    	float t = ((x - x1) * dx + (y - y1) * dy) / (dx*dx + dy*dy);
	    	if (t < 0)
	    	{
	    		// This is not the closest point. The closest point is (x1, y1).
	    		x1 = lineX1;
	    		y1 = lineY1;
	    	}
	    	else if (t > 1)
	    	{
	    		// This is not the closest point. The closest point is (x2, y2).
	    		x1 = lineX2;
	    		y1 = lineY2;
	    	}
	    	else
	    	{
	    		// t is a scalar value that we can apply to the vector of the line
		    	// to find the closest point on the line. There was a point on the line between (x1, y1) and (x2, y2),
		    	// but we did not check to see if it was within the line segment.
	    		x1 = x1 + t * dx;
	    		y1 = y1 + t * dy;
	    	}
	    }

		// If both line points are equal, the projection is skipped and the distance is measured to
		// (x1, y1). This avoids dividing by zero.
		float dist = (y1-y)*(y1-y) + (x1-x)*(x1-x);

		// Squared distances are compared, so no square root is needed. With tolerance 40 the point
		// must lie within 40 units, that is dist < 1600.
		return (dist < (tolerance * tolerance));
	}

	protected String createAppearanceStream()
	{
		StringBuffer buf = new StringBuffer();

		if( color.isValid() )
		{
			buf.append(color.toString());
			buf.append(" RG\n");
		}

		buf.append(borderWidth);
		buf.append(" w\n");
		XYPoint startPt = getUserPoint(START_POINT);
		XYPoint endPt = getUserPoint(END_POINT);
		// The user coordinates are fixed-point values scaled by 100. They are written with 4
		// decimals, so 12345 becomes 123.45 in the content stream.
		buf.append(intToFloatString( startPt.x, 4,100 ));
		buf.append(' ');
		buf.append(intToFloatString( startPt.y, 4,100 ));
		buf.append(" m\n");
		buf.append(intToFloatString( endPt.x, 4,100 ));
		buf.append(' ');
		buf.append(intToFloatString( endPt.y, 4 ,100));
		buf.append(" l\n");
		buf.append("S\n");

		if (intent == INTENT_ARROW)
		{
			float arrowWidth = Math.max(borderWidth, 1);
			// Dividing by 100 brings the deltas into the same units as the "m"/"l" operands. Only
			// the direction matters to calcArrow.
			float delX = (endPt.x - startPt.x) / 100.0f;
			float delY = (endPt.y - startPt.y) / 100.0f;

			// Draw the leader arrows
			if( lineEndings[0] != LINE_ENDING_NONE )
			{
				float x0 = startPt.x / 100.0f;
				float y0 = startPt.y / 100.0f;

				float []arrowPts = calcArrow( x0, y0, delX, delY, arrowWidth, false );

				buf.append( fltToFloatString( arrowPts[0], 4));
				buf.append(' ');
				buf.append( fltToFloatString( arrowPts[1], 4));
				buf.append(" m\n");

				for( int i=2; i<arrowPts.length; i+=2 )
				{
					buf.append( fltToFloatString( arrowPts[i], 4));
					buf.append(' ');
					buf.append( fltToFloatString( arrowPts[i+1], 4));
					buf.append(" l\n");
				}
				buf.append("S\n");
			}
			if( lineEndings[1] != LINE_ENDING_NONE )
			{
				float x0 = endPt.x / 100.0f;
				float y0 = endPt.y / 100.0f;

				float []arrowPts = calcArrow( x0, y0, delX, delY, arrowWidth, true );
				buf.append( fltToFloatString( arrowPts[0], 4));
				buf.append(' ');
				buf.append( fltToFloatString( arrowPts[1], 4));
				buf.append(" m\n");

				for( int i=2; i<arrowPts.length; i+=2 )
				{
					buf.append( fltToFloatString( arrowPts[i], 4));
					buf.append(' ');
					buf.append( fltToFloatString( arrowPts[i+1], 4));
					buf.append(" l\n");
				}
				buf.append("S\n");
			}
		}
		return buf.toString();
	}

	// Computes the three points of an arrow head at (startX, startY), rotated to the line direction.
	private float []calcArrow( float startX, float startY, float deltaX, float deltaY, float adjustFactor, boolean isEndPoint )
	{
		// Used to correctly place the points of the arrow.
		final float 		APtxTimes = 7.7942f,
							APtyTimes = 4.5f;
		float				APtx = APtxTimes * adjustFactor,
							APty = APtyTimes * adjustFactor;
		float 				x0 = startX,
							y0 = startY,
							angle,
							sin2, cos2,
							delX = deltaX,
							delY = deltaY,
							Xrotated, Yrotated;
		// For the end point, the arrow's x offsets are negated so the head points forward along
		// the line instead of back toward the start.
		if( isEndPoint )
		{
			APtx = -APtx;
			adjustFactor = -adjustFactor;
		}
		float []arrowPts = new float[6];

		// atan2 copes with a zero delX, so vertical lines still give a valid angle. The arrow is
		// rotated about (x0, y0) by the line's angle.
		angle = (float)Math.atan2( delY, delX );

		sin2 = (float)Math.sin(angle);
		cos2 = (float)Math.cos(angle);

		/* top point */
		Xrotated = (APtx * cos2 - APty * sin2) + x0;
		Yrotated = (APtx * sin2 + APty * cos2) + y0;
		arrowPts[0] = Xrotated;
		arrowPts[1] = Yrotated;

		/* middle point */
		Xrotated = adjustFactor * cos2 + x0;
		Yrotated = adjustFactor * sin2 + y0;
		arrowPts[2] = Xrotated;
		arrowPts[3] = Yrotated;

		/* bottom point */
		Xrotated = (APtx * cos2 - (-APty * sin2)) + x0;
		Yrotated = (APtx * sin2 + (-APty * cos2)) + y0;
		arrowPts[4] = Xrotated;
		arrowPts[5] = Yrotated;

		return arrowPts;
	}

	private XYRect getArrowRect( float [] arrowPts )
	{
		// The arrow points are truncated to ints. The +1 on width and height makes the rectangle
		// include its maximum pixel.
		int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
		for( int i=0; i<6; i+=2 )
		{
			int x = (int)arrowPts[i];
			int y = (int)arrowPts[i+1];
			x1 = Math.min( x1, x );
			y1 = Math.min( y1, y );
			x2 = Math.max( x2, x );
			y2 = Math.max( y2, y );
		}

		return new XYRect(x1, y1, x2-x1+1, y2-y1+1);
	}

	public Vector createRenderObjs( XYRect r, int devBoxHeight, boolean draw )
	{
		Vector objs = new Vector();

		// Convert border width in points to device units.
		float deviceLineWidth = borderWidth * 4.1666665f;

		XYRect origRect = new XYRect(r);
		float x1 = origRect.x;
		float y1 = origRect.y;
		// The rectangle r is treated as start (x, y) and end (x+width-1, y+height-1). Its width
		// and height are deltas and may be negative.
		float x2 = (origRect.x + origRect.width) - 1;   // bottom (max) x & y
		float y2 = (origRect.y + origRect.height) - 1;

		Path p = new Path();
		p.moveTo( x1, y1 );
		p.lineTo( x2, y2 );
		// close() on a two-point path only returns to the start point, so the stroke still appears
		// as a single line.
		p.close();

		XYRect objClipBox = createClipBox( x1, y1, x2, y2, deviceLineWidth/2 );
		PathObj pathObj = new PathObj( objClipBox, color.intValue(), deviceLineWidth, p, PathObj.PATHFLAG_STYLE_STROKE, 1, null, null, null );
		if( opacity != 100 )
		{
			double val = (opacity / 100.0d);
			pathObj.setFillOpacity(val);
			pathObj.setBlendMode(0);
		}
		objs.addElement( pathObj );

		PdfAnnot$DebugPathObj.addClipBox( objs, objClipBox );

		// See if we have to draw arrows for the line end points.
		if (lineEndings != null)
		{
			if( lineEndings[0] != LINE_ENDING_NONE )
			{
				float[] arrowPts = calcArrow( x1, y1, origRect.width, origRect.height, deviceLineWidth, false );

				p = new Path();
				p.moveTo(arrowPts[0], arrowPts[1]);
				p.lineTo(arrowPts[2], arrowPts[3]);
				p.lineTo(arrowPts[4], arrowPts[5]);
				// Both arrows check lineEndings[1] to decide whether to close the head, so only
				// the end style controls the filled shape.
				if( lineEndings[1] == LINE_ENDING_CLOSED_ARROW )
					p.close();
				RectF aRect = new RectF();
				p.computeBounds(aRect, true);
				objClipBox = createClipBox( aRect.left, aRect.top, aRect.right, aRect.bottom, deviceLineWidth/2 );
				pathObj = new PathObj(
						objClipBox, color.intValue(), deviceLineWidth, p, PathObj.PATHFLAG_STYLE_STROKE, 2, null, null, null );
				if( opacity != 100 )
				{
					double val = (opacity / 100.0d);
					pathObj.setFillOpacity(val);
					pathObj.setBlendMode(0);
				}
				objs.addElement( pathObj );
				PdfAnnot$DebugPathObj.addClipBox( objs, objClipBox );
			}
			if( lineEndings[1] != LINE_ENDING_NONE )
			{
				float[] arrowPts = calcArrow( x2, y2, origRect.width, origRect.height, deviceLineWidth, true );

				p = new Path();
				p.moveTo(arrowPts[0], arrowPts[1]);
				p.lineTo(arrowPts[2], arrowPts[3]);
				p.lineTo(arrowPts[4], arrowPts[5]);
				if( lineEndings[1] == LINE_ENDING_CLOSED_ARROW )
					p.close();
				RectF aRect = new RectF();
				p.computeBounds(aRect, true);
				objClipBox = createClipBox( aRect.left, aRect.top, aRect.right, aRect.bottom, deviceLineWidth/2 );
				pathObj = new PathObj( objClipBox, color.intValue(), deviceLineWidth, p, PathObj.PATHFLAG_STYLE_STROKE, 2, null, null, null );
				if( opacity != 100 )
				{
					double val = (opacity / 100.0d);
					pathObj.setFillOpacity(val);
					pathObj.setBlendMode(0);
				}
				objs.addElement( pathObj );
				PdfAnnot$DebugPathObj.addClipBox( objs, objClipBox );
			}
		}
		return objs;
	}

	/**
	 * @return the point in device coords of the requested point on the line
	 */
	private XYPoint getDevPoint(int pointIndicator)
	{
		// The device points are computed lazily from userLineRect the first time they are needed.
		// Without a page CTM, (0,0) is returned and nothing is cached, so a later call can still
		// compute them.
		if (devStartPt == null)
		{
			if (!annotList.getPdfRender().hasCTM(pageNum))
				return new XYPoint(0, 0);

			CpdfRender render = annotList.getPdfRender();
			XYPoint start = render.cvtScaledUserToDev(userLineRect.x, userLineRect.y, pageNum);
			XYPoint end = render.cvtScaledUserToDev(
					userLineRect.x + userLineRect.width, userLineRect.y + userLineRect.height, pageNum);
			setDevPoint(START_POINT, start.x, start.y);
			setDevPoint(END_POINT, end.x, end.y);
		}
		return (pointIndicator == START_POINT) ? devStartPt : devEndPt;
	}

	/**
	 * @return the point in user coordinates
	 */
	private XYPoint getUserPoint(int pointIndicator)
	{
		// When a CTM exists, the device points take precedence and are converted back to user
		// space. userLineRect is used only when the page has no CTM.
		if (annotList.getPdfRender().hasCTM(pageNum))
		{
			XYPoint point = getDevPoint(pointIndicator);
			return annotList.getPdfRender().cvtDevToScaledUser(point.x, point.y, pageNum);
		}
		return (pointIndicator == START_POINT) ? new XYPoint(userLineRect.x, userLineRect.y) :
			new XYPoint(userLineRect.x + userLineRect.width, userLineRect.y + userLineRect.height);
	}

	public XYRect getDevRect()
	{
		XYPoint startPt = getDevPoint(START_POINT);
		XYPoint endPt = getDevPoint(END_POINT);

		return new XYRect( startPt.x, startPt.y, endPt.x - startPt.x + 1,endPt.y - startPt.y + 1 );
	}

	public Vector getDevRects()
	{
		Vector rectList = new Vector(1);

		XYRect rect = getDevRect();

		rectList.addElement(rect);

		return rectList;
	}

	protected int getSubtype( int subtypeCode )
	{
		return 4;
	}

	protected String getSubtypeName()
	{
		return "Line";
	}

	protected int getType( int annotTypeCode )
	{
		return (intent == INTENT_ARROW) ? ARROW : LINE;
	}

	public boolean isSupported()
	{
		return true;
	}

	protected int parseIntent(String intentName)
	{
		// Unknown intent names fall back to /LineDimension.
		int intent = INTENT_DIMENSION;

		if( intentName.equals("/LineArrow") )
			intent = INTENT_ARROW;
		else if( intentName.equals("/LineDimension") )
			intent = INTENT_DIMENSION;

		return intent;
	}
	/**
	 * Parses line ending style from annotation dictionary.
	 *
	 * @param dict
	 * @return int [] with parsed values
	 * @throws Exception
	 */
	protected int [] parseLineEndings( PDFDict dict )
	{
		// Get line endings to see if we have an arrow.
		int [] lineEndings = null;

		Object endsObj = dict.lookup("/LE");	// see if end points exist.
		if( endsObj instanceof PDFArray )
		{
			PDFArray endPtArray = (PDFArray)endsObj;
			// /LE must have exactly two entries, start then end. Any other length, or a non-name
			// entry, throws the checked Exception unchecked out of the constructor.
			if( endPtArray.getLength() != 2 )
				throw sneakyThrow(new Exception("Bad line ending array for annotation"));

			lineEndings = new int[2];
			String endPtType;

			// First check the starting end point.
			if( endPtArray.get(0) instanceof String )
			{
				endPtType = (String)endPtArray.get(0);
				if( endPtType.equals("/OpenArrow") )
					lineEndings[0] = LINE_ENDING_ARROW;
				else if(endPtType.equals("/ClosedArrow") )
					lineEndings[0] = LINE_ENDING_CLOSED_ARROW;
				else
					lineEndings[0] = LINE_ENDING_NONE;
			}
			else
				throw sneakyThrow(new Exception("Bad line ending for annotation"));

			// Now check the ending point.
			if( endPtArray.get(1) instanceof String )
			{
				endPtType = (String)endPtArray.get(1);
				if( endPtType.equals("/OpenArrow") )
					lineEndings[1] = LINE_ENDING_ARROW;
				else if(endPtType.equals("/ClosedArrow") )
					lineEndings[1] = LINE_ENDING_CLOSED_ARROW;
				else
					lineEndings[1] = LINE_ENDING_NONE;
			}
			else
				throw sneakyThrow(new Exception("Bad line ending for annotation"));
			// Any valid /LE array makes this an arrow line, even when both entries are /None.
			// Without /LE, lineEndings stays null.
			intent = INTENT_ARROW;
		}

		return lineEndings;
	}

	public void parseLinePoints( PDFDict annotDict ) {
		userLineRect = parseRect(annotDict,"/L");
		// Without a CTM only the user rectangle is kept. getDevPoint fills in the device points
		// later, once a CTM exists.
		if (!annotList.getPdfRender().hasCTM(pageNum))
			return;

		// Get the device coordinates and start from there. The user coordinate will be calculated as neeed.
			CpdfRender render = annotList.getPdfRender();
			XYPoint start = render.cvtScaledUserToDev(userLineRect.x, userLineRect.y, pageNum);
			XYPoint end = render.cvtScaledUserToDev(
					userLineRect.x + userLineRect.width, userLineRect.y + userLineRect.height, pageNum);
			setDevPoint(START_POINT, start.x, start.y);
			setDevPoint(END_POINT, end.x, end.y);
	}

	public void setDevRect(XYRect devRect)
	{
		XYPoint startPt = setDevPoint(START_POINT, devRect.x, devRect.y);
		XYPoint endPt = setDevPoint(END_POINT, (devRect.x + devRect.width), (devRect.y + devRect.height));
		// makeScalarRect turns the raw start/end rectangle into the stored rectangle. The arrows
		// and padding are then added before the base class stores it.
		XYRect scalarRect = new XYRect(makeScalarRect(devRect));
		if (intent == INTENT_ARROW)
		{
			float arrowWidth = Math.max(borderWidth, 1) * 4.1666665f;
			int deltaX = endPt.x - startPt.x + 1;
			int deltaY = endPt.y - startPt.y + 1;
			if (lineEndings[0] != LINE_ENDING_NONE)
				scalarRect.union(getArrowRect(
					calcArrow(startPt.x, startPt.y, deltaX, deltaY, arrowWidth, false)));
			if (lineEndings[1] != LINE_ENDING_NONE)
				scalarRect.union(getArrowRect(
					calcArrow(endPt.x, endPt.y, deltaX, deltaY, arrowWidth, true)));
		}
		// This uses the same padding rule as calcBoundingRect, but based on borderWidth.
		// borderWidth 3 gives (int)12.5 = 12, so adjust is 11.
		int adjust = (int)(borderWidth * 4.1666665f);
		adjust = 5 + adjust / 2;
		scalarRect.x -= adjust;
		scalarRect.y -= adjust;
		scalarRect.width += 2 * adjust;
		scalarRect.height += 2 * adjust;
		super.setDevRect(scalarRect);
	}

	/**
	 * set the line end point in device coordinates
	 * @param pointType the type of the point end start or end point
	 * @param x device coordinate x value
	 * @param y device coordinate y value
	 * @return a point with the new values
	 */
	private XYPoint setDevPoint(int pointType, int x, int y) {
		XYPoint point;
		if (pointType == START_POINT) {
			if (devStartPt == null)
				devStartPt = new XYPoint(x, y);
			else {
				devStartPt.x = x;
				devStartPt.y = y;
			}

			point = devStartPt;
		} else {
			if (devEndPt == null)
				devEndPt = new XYPoint(x, y);
			else {
				devEndPt.x = x;
				devEndPt.y = y;
			}

			point = devEndPt;
		}
		return point;
	}

	public void setLineEndings(int startEnd, int ending)
	{
		if( lineEndings == null )
			lineEndings = new int[2];

		lineEndings[0] = startEnd;
		lineEndings[1] = ending;

		// INTENT_NONE means a plain line. Any arrow end switches to INTENT_ARROW, which getType maps
		// to ARROW.
		intent = (startEnd == LINE_ENDING_NONE && ending == LINE_ENDING_NONE) ?
			INTENT_NONE : INTENT_ARROW;
	}

	protected void updateBoundingRect( float scaledUserToDev, float scaledDevToUser )
	{
		XYRect  rect = getDevRect();
		rect = makeScalarRect(rect);
		if( type == ARROW )
		{
			// See if there are larger arrow ending that we need to include in the bounding box.
			float arrowWidth = Math.max(scaledDevToUser, 1);
			arrowWidth *= 4.1666665f ;
			XYPoint startPt = getDevPoint(START_POINT);
			XYPoint endPt = getDevPoint(END_POINT);
			float deltaX = endPt.x - startPt.x + 1;
			float deltaY = endPt.y - startPt.y + 1;
			float []arrowPts;

			if( lineEndings[0] != LINE_ENDING_NONE )
			{
				arrowPts = calcArrow( startPt.x, startPt.y, deltaX, deltaY, arrowWidth, false );
				rect.union(getArrowRect(arrowPts));
			}
			if( lineEndings[1] != LINE_ENDING_NONE )
			{
				arrowPts = calcArrow( endPt.x, endPt.y, deltaX, deltaY, arrowWidth, true );
				rect.union(getArrowRect(arrowPts));
			}
		}

		// The padding here is based on scaledDevToUser, and the arrow width above is too, not on
		// borderWidth.
		int adjust = (int)(scaledDevToUser * 4.1666665f);
		adjust = 5 + adjust / 2;
		rect.x -= adjust;
		rect.y -= adjust;
		rect.width += 2 * adjust;
		rect.height += 2 * adjust;

		super.setDevRect(rect);
	}

	protected XYPoint userToDevPoint( int x, int y )
	{
		return annotList.getPdfRender().cvtUserToDev( x, y, pageNum );
	}

	protected void writeSubtypeEntries( DataOutputStream dos)
		throws IOException
	{
		// Width 1 is not written; /BS is emitted only for other widths.
		if( borderWidth != 1 )
		{
			dos.writeBytes("/BS<<");
			dos.writeBytes("/W ");
			dos.writeBytes(fltToNumberString( borderWidth, 3 ));
			dos.writeBytes(">>");
		}

		XYPoint startPt = getUserPoint(START_POINT);
		XYPoint endPt = getUserPoint(END_POINT);

		// Write the line points
		dos.writeBytes("/L[");
		dos.writeBytes(intToFloatString( startPt.x, 4 ,100));
		dos.writeByte(' ');
		dos.writeBytes(intToFloatString( startPt.y, 4,100 ));
		dos.writeByte(' ');
		dos.writeBytes(intToFloatString( endPt.x, 4,100 ));
		dos.writeByte(' ');
		dos.writeBytes(intToFloatString( endPt.y, 4,100 ));
		dos.writeByte(']');

		if (intent == INTENT_ARROW)
		{
			// Write the arrow intent and the line endings.
			dos.writeBytes("/IT/LineArrow");
			dos.writeBytes("/LE[");

			// Each end is written as /OpenArrow, /ClosedArrow or /None, start first, to match the
			// order parseLineEndings reads.
			for( int i=0; i<2; i++ )
				if( lineEndings[i] == LINE_ENDING_ARROW )
					dos.writeBytes("/OpenArrow");
				else if( lineEndings[i] == LINE_ENDING_CLOSED_ARROW )
					dos.writeBytes("/ClosedArrow");
				else
					dos.writeBytes("/None");

			dos.writeByte(']');
		}

		super.writeSubtypeEntries(dos);
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The cast to T is erased at run time, so the checked exception passes through callers
		// that do not declare it; the RuntimeException return type only lets callers write "throw
		// sneakyThrow(...)" so the compiler sees the branch end.
		throw (T) thrown;
	}

}
