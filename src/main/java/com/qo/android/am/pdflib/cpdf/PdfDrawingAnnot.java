/*
 * Implements the Square and Circle drawing annotations by writing their appearance stream
 * operators, building Android Path stroke objects for on-screen rendering, and writing border
 * entries into the dictionary. Subtype-to-type mapping and subtype names also cover Polygon and
 * PolyLine, but isSupported is true only for Square and Circle. For the other subtypes the
 * appearance stream holds only color and width operators, and createRenderObjs returns an empty
 * Vector.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.Path;

import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PdfDrawingAnnot extends PdfMarkupAnnot
{
	protected PdfDrawingAnnot(int type, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList)
	{
		super(type, dict, ref, rotate, pageNum, annotList);
	}

	protected PdfDrawingAnnot(int subtype, String title, Vector vectPathPts, int ptStartX, int ptStartY, String color,
	        int opacity, float borderWidth, PdfAnnotList annotList)
	{
		super(subtype, title, vectPathPts, ptStartX, ptStartY, color, opacity, borderWidth, annotList);
	}

	/**
	 * getUserRect values are in hundredths of points while borderWidth is in points, so the border
	 * is scaled by 100 before the square is inset by half of it. Example: borderWidth 2 gives
	 * borderWidthEMU 200, and r.x 1000 with width 5000 becomes 1100 and 4800.
	 */
	protected String createAppearanceStream()
	{
		// Builds the appearance stream for the square and circle subtypes.
		StringBuffer sb = new StringBuffer();
		int borderWidthEMU = (int) (borderWidth * 100.0f);
		// The RG stroke color operator is written only for a valid color.
		if (color.isValid())
		{
			sb.append(color.toString()).append(" RG\n");
		}
		sb.append(borderWidth).append(" w\n");
		XYRect r = getUserRect();
		if (subtype == SUBTYPE_SQUARE)
		{
			sb.append(intToFloatString(r.x + borderWidthEMU / 2, 4, 100)).append(' ');
			sb.append(intToFloatString(r.y + borderWidthEMU / 2, 4, 100)).append(' ');
			sb.append(intToFloatString(r.width - borderWidthEMU, 4, 100)).append(' ');
			sb.append(intToFloatString(r.height - borderWidthEMU, 4, 100)).append(" re\n");
			sb.append("S\n");
		}
		else if (subtype == SUBTYPE_CIRCLE)
		{
			float box[] = new float[4];
			// Convert units of r from 100ths of points to points. The first 2
			// elements of box hold the lower left corner of the box and the next
			// 2 hold the upper right corner
			box[0] = r.x / 100.0f + borderWidth;
			box[1] = r.y / 100.0f + borderWidth;
			// Unlike the square, this box is inset by the full border width on each side. Example:
			// r.x 1000, width 5000 and borderWidth 2 give box[0] 12 and box[2] 57.99.
			box[2] = (r.x + r.width - 1) / 100.0f - borderWidth;
			box[3] = (r.y + r.height - 1) / 100.0f - borderWidth;

			// Bezier spline ellipse
			float halfX = (box[0] + box[2]) / 2;
			float halfY = (box[1] + box[3]) / 2;
			// Control distances come from the full rectangle size, not the inset box; r.width
			// 10000 gives 27 points.
			float ctrlPtXDist = r.width / 100.0f * 0.27f;
			float ctrlPtYDist = r.height / 100.0f * 0.27f;
			// Print first point
			sb.append(fltToFloatString(halfX, 4)).append(' ');
			sb.append(fltToFloatString(box[1], 4)).append(" m\n");
			sb.append(fltToFloatString(halfX + ctrlPtXDist, 4)).append(' ');
			sb.append(fltToFloatString(box[1], 4)).append(' ');
			sb.append(fltToFloatString(box[2], 4)).append(' ');
			sb.append(fltToFloatString(halfY - ctrlPtYDist, 4)).append(' ');
			sb.append(fltToFloatString(box[2], 4)).append(' ');
			sb.append(fltToFloatString(halfY, 4)).append(" c\n");
			sb.append(fltToFloatString(box[2], 4)).append(' ');
			sb.append(fltToFloatString(halfY + ctrlPtYDist, 4)).append(' ');
			sb.append(fltToFloatString(halfX + ctrlPtXDist, 4)).append(' ');
			sb.append(fltToFloatString(box[3], 4)).append(' ');
			sb.append(fltToFloatString(halfX, 4)).append(' ');
			sb.append(fltToFloatString(box[3], 4)).append(" c\n");
			sb.append(fltToFloatString(halfX - ctrlPtXDist, 4)).append(' ');
			sb.append(fltToFloatString(box[3], 4)).append(' ');
			sb.append(fltToFloatString(box[0], 4)).append(' ');
			sb.append(fltToFloatString(halfY + ctrlPtYDist, 4)).append(' ');
			sb.append(fltToFloatString(box[0], 4)).append(' ');
			sb.append(fltToFloatString(halfY, 4)).append(" c\n");
			sb.append(fltToFloatString(box[0], 4)).append(' ');
			sb.append(fltToFloatString(halfY - ctrlPtYDist, 4)).append(' ');
			sb.append(fltToFloatString(halfX - ctrlPtXDist, 4)).append(' ');
			sb.append(fltToFloatString(box[1], 4)).append(' ');
			sb.append(fltToFloatString(halfX, 4)).append(' ');
			sb.append(fltToFloatString(box[1], 4)).append(" c\n");
			// h closes the subpath and S strokes it without filling.
			sb.append("h\n");
			sb.append("S\n");
		}
		return sb.toString();
	}

	/**
	 * Returns an empty Vector for subtypes other than Circle and Square.
	 */
	public Vector createRenderObjs(XYRect r, int color, boolean removeEraseObjs)
	{
		Vector renderObjs = new Vector();

		// lineWidth is borderWidth scaled by a fixed factor, and half of it insets each edge so
		// the stroke stays inside r.
		float lineWidth = 4.1666665f * borderWidth;
		float half = lineWidth / 2;
		float left = r.x, top = r.y, right = r.x + r.width - 1, bottom = r.y + r.height - 1;
		// The inset direction follows the sign of the size, so a rectangle with negative width or
		// height still shrinks toward its centre. Example with half 5: r.x 0 and width 100 give
		// left 5 and right 94, while r.x 100 and width -100 give left 95 and right 4.
		if (r.width >= 0)
		{
			right -= half;
			left += half;
		}
		else
		{
			right += half;
			left -= half;
		}
		if (r.height >= 0)
		{
			bottom -= half;
			top += half;
		}
		else
		{
			bottom += half;
			top -= half;
		}
		if (subtype == SUBTYPE_CIRCLE)
		{
			float halfX = (left + right) / 2;
			float halfY = (top + bottom) / 2;
			// Uses the uninset r size, matching the 0.27 factor used in the appearance stream.
			float ctrlPtXDist = r.width * 0.27f;
			float ctrlPtYDist = r.height * 0.27f;
			Path path = new Path();
			path.moveTo(halfX, top);
			path.cubicTo(halfX + ctrlPtXDist, top, right, halfY - ctrlPtYDist, right, halfY);
			path.cubicTo(right, halfY + ctrlPtYDist, halfX + ctrlPtXDist, bottom, halfX, bottom);
			path.cubicTo(halfX - ctrlPtXDist, bottom, left, halfY + ctrlPtYDist, left, halfY);
			path.cubicTo(left, halfY - ctrlPtYDist, halfX - ctrlPtXDist, top, halfX, top);
			path.close();
			XYRect clip = createClipBox(left, top, right, bottom, half);
			PathObj pathObj = new PathObj(clip, this.color.intValue(), lineWidth, path, PathObj.PATHFLAG_STYLE_STROKE, 4, null, null, null);
			// Opacity is a percentage: 100 leaves the object's defaults, while other values such
			// as 50 set fill opacity 0.5 and blend mode 0.
			if (opacity != 100)
			{
				pathObj.setFillOpacity(opacity / 100.0);
				pathObj.setBlendMode(0);
			}
			renderObjs.addElement(pathObj);
			PdfAnnot$DebugPathObj.addClipBox(renderObjs, clip);
		}
		else if (subtype == SUBTYPE_SQUARE)
		{
			Path path = new Path();
			// The outline runs top-left, bottom-left, bottom-right, top-right and closes back to
			// the start.
			path.moveTo(left, top);
			path.lineTo(left, bottom);
			path.lineTo(right, bottom);
			path.lineTo(right, top);
			path.close();
			XYRect clip = createClipBox(left, top, right, bottom, half);
			PathObj pathObj = new PathObj(clip, this.color.intValue(), lineWidth, path, PathObj.PATHFLAG_STYLE_STROKE, 3, null, null, null);
			if (opacity != 100)
			{
				pathObj.setFillOpacity(opacity / 100.0);
				pathObj.setBlendMode(0);
			}
			renderObjs.addElement(pathObj);
			PdfAnnot$DebugPathObj.addClipBox(renderObjs, clip);
		}

		return renderObjs;
	}

	public XYRect getDevRect()
	{
		return makeScalarRect(super.getDevRect());
	}

	/**
	 * Maps rectangles and ovals to the Square and Circle subtypes. Any other type gives 0.
	 */
	protected int getSubtype(int type)
	{
		int subtype = 0;
		switch (type)
		{
			case RECTANGLE:
				subtype = SUBTYPE_SQUARE;
				break;
			case OVAL:
				subtype = SUBTYPE_CIRCLE;
				break;
		}
		return subtype;
	}

	protected String getSubtypeName()
	{
		String subtypeName;
		if (subtype == SUBTYPE_SQUARE)
		{
			subtypeName = "Square";
		}
		else if (subtype == SUBTYPE_CIRCLE)
		{
			subtypeName = "Circle";
		}
		else if (subtype == SUBTYPE_POLYGON)
		{
			subtypeName = "Polygon";
		}
		else if (subtype == SUBTYPE_POLYLINE)
		{
			subtypeName = "PolyLine";
		}
		else
		{
			subtypeName = super.getSubtypeName();
		}
		return subtypeName;
	}

	protected int getType(int subtype)
	{
		int type = 0;
		switch (subtype)
		{
			case SUBTYPE_SQUARE:
				type = RECTANGLE;
				break;
			case SUBTYPE_CIRCLE:
				type = OVAL;
				break;
			case SUBTYPE_POLYGON:
				// A polygon is a CLOUD when its intent is INTENT_CLOUD, else a POLYGON.
				type = (intent == INTENT_CLOUD) ? CLOUD : POLYGON;
				break;
			case SUBTYPE_POLYLINE:
				type = POLYGON_LINE;
				break;
		}
		return type;
	}

	public boolean isDrawing()
	{
		return true;
	}

	public boolean isSupported()
	{
		return (subtype == SUBTYPE_SQUARE || subtype == SUBTYPE_CIRCLE);
	}

	/**
	 * Set the border width value of the current annotation to a new value,
	 * rebuild its render objects and mark the annotation list modified.
	 * 
	 * @param borderWidth
	 *            The new border width value.
	 */
	public void setBorderWidth(float borderWidth)
	{
		// Called before the field is assigned so it receives both the old and new widths. Render
		// objects are rebuilt afterwards so they use the new width, and then the list is flagged
		// for saving.
		updateBoundingRect(this.borderWidth, borderWidth);
		this.borderWidth = borderWidth;
		createRenderObjs();
		state |= 6;
		annotList.markAnnotsModified();
	}

	/**
	 * Square and Circle keep their rectangle when the width changes, since both drawing paths
	 * inset the stroke inside it.
	 */
	protected void updateBoundingRect(float oldBorderWidth, float newBorderWidth)
	{
		// The bounding rectangle stays fixed for Square/Circle subtypes; other
		// subtypes use the parent implementation.
		if (subtype != SUBTYPE_SQUARE && subtype != SUBTYPE_CIRCLE)
		{
			super.updateBoundingRect(oldBorderWidth, newBorderWidth);
		}
	}

	protected void writeSubtypeEntries(DataOutputStream os) throws IOException
	{
		// /BS with /W is written only when the width differs from 1.0.
		if (borderWidth != 1.0f)
		{
			os.writeBytes("/BS<<");
			os.writeBytes("/W ");
			os.writeBytes(fltToNumberString(borderWidth, 3));
			os.writeBytes(">>");
		}
		// Example: borderWidth 3 gives a half width of 1.5, which is written as each of the four
		// /RD values.
		String halfBorderWidth = fltToNumberString(borderWidth / 2, 3);
		if (subtype == SUBTYPE_SQUARE || subtype == SUBTYPE_CIRCLE)
		{
			// RD entry holding half the border width on each side.
			os.writeBytes("/RD[");
			os.writeBytes(halfBorderWidth);
			os.write(' ');
			os.writeBytes(halfBorderWidth);
			os.write(' ');
			os.writeBytes(halfBorderWidth);
			os.write(' ');
			os.writeBytes(halfBorderWidth);
			os.writeBytes("]");
		}
		// The entries for this subclass are written first, followed by the parent's.
		super.writeSubtypeEntries(os);
	}

}
