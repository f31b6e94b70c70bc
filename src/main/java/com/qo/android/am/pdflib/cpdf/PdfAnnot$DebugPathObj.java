package com.qo.android.am.pdflib.cpdf;

import android.graphics.Path;

import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Vector;

/**
 * This is a debugging class that can be used to visualize the
 * bounding box and clip box of annotations and check that the
 * values computed are appropriate.
 *
 */
public class PdfAnnot$DebugPathObj extends PathObj
{
	private int							type;
	// type of object

	// Constants for the type of path object
	protected static final int			TYPE_CLIP_BOX		= 1;
	// clip box

	protected static final int			TYPE_OBJECT_RECT	= 2;
	// object rect

	private static boolean displayPath = false;
	// flag indicating if the
	// path should be added to Vector

	/**
	 * Creates a PathObj object with the specified parameters.
	 *
	 * @param type              the type of path object
	 * @param bBox              the bounding box of the object
	 * @param color             the stroke color
	 * @param width             the line width
	 * @param path              the Path object
	 * @param cap               the end cap of the line
	 * @param join              the line join value for corners
	 * @param clipBBox          the bounding box of the clip path
	 * @param clipPath          the Path object for any clip path
	 * @param imageObj          the image object to draw on the Path outline
	 */
	PdfAnnot$DebugPathObj(	final int type, final XYRect bBox, final int color, final float width,
	                       final Path path, final int cap, final int join, final XYRect clipBBox,
	                       final Path clipPath, final ImageObj imageObj) {
		super(bBox,color,width,path,cap,join,clipBBox,clipPath,imageObj);
		this.type = type;
	}

	/**
	 * Creates an object that represents the clip box so
	 * it can be verified than the rect is correct.
	 * <p>
	 *
	 * @param vList             the Vector of objects that will be included
	 * @param objRect           the annot object rect
	 */
	static void addClipBox(final Vector vList, final XYRect objRect) {
		// Debug boxes are added only when displayPath is set, and it is false and never changed
		// here.
		if (PdfAnnot$DebugPathObj.displayPath) {
			final Path path = PdfAnnot$DebugPathObj.createPath(objRect);
			// A half point gray outline filled at quarter opacity keeps the box visible without
			// hiding the annot under it.
			final PdfAnnot$DebugPathObj obj = new PdfAnnot$DebugPathObj(PdfAnnot$DebugPathObj.TYPE_CLIP_BOX,
				objRect,0xff888888,
			    PdfAnnot.LINE_WIDTH_1_POINT * 0.5f,path,2,
			    3,null,null,null);
			obj.setFillOpacity(0.25);
			obj.setBlendMode(0);
			vList.addElement(obj);
		}
	}

	/**
	 * Does nothing; the object rect of the annotation is not visualized.
	 * <p>
	 *
	 * @param vList             the Vector of objects that will be included
	 * @param annot             the annotation
	 */
	static void addObjectRect(final Vector vList, final PdfAnnot annot) {}

	/**
	 * Creates a Path using the specified XYRect.
	 * <p>
	 *
	 * @param rect              the XYRect to convert to Path
	 * @return                  the Path representing the bounding box
	 */
	private static Path createPath(final XYRect rect) {
		final Path path = new Path();
		path.moveTo(rect.x, rect.y);
		path.lineTo(rect.x + rect.width, rect.y);
		path.lineTo(rect.x + rect.width, rect.y + rect.height);
		path.lineTo(rect.x, rect.y + rect.height);
		path.close();
		return path;
	}

	/**
	 * Does nothing for debugging path objects.
	 *
	 * @param annot             the annotation
	 * @param devBBox           the device bbox of the annotation
	 */
	void updateWidth(final PdfAnnot annot, final XYRect devBBox) {}
}
