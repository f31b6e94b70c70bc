/*
 * Represents a PDF sticky-note (Text) annotation and draws it as a fixed speech-bubble icon with
 * three text bars, built from static path tables scaled into an 83x75 device box. The static
 * stickyAppearances table maps each fill colour to one appearance reference, so notes of the same
 * colour share a single appearance stream. A note loaded from a PDF registers its reference for
 * its colour if none is held yet, and writeSubObject registers a newly written stream. While a
 * colour is in the table, getAppearanceRefs and getNumAppearanceRefs report no references of the
 * note's own, and setColor and writeSubtypeEntries point the note at the shared one instead.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qo.android.am.pdflib.app.Utils;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.pdf.PDFString;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.RenderObj;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PdfTextAnnot extends PdfMarkupAnnot
{
	/**
	 * Opcodes read by createPath: MOVE_TO and LINE_TO take one point each, CURVE_TO takes three.
	 */
	protected static final int MOVE_TO = 1;
	protected static final int LINE_TO = 2;
	protected static final int CURVE_TO = 3;

	// Prototype appearance stream of the sticky note; %1 is replaced by the fill colour
	protected static String STICKY_NOTE_APPEARANCE_STREAM = "0 G\n" + "%1" + " rg\n" + "0 i\n"
			+ "0.60 w\n" + "4 M\n" + "1 j\n" + "0 J\n" + "[] 0 d\n" + "19.62 7.52 m\n"
			+ "19.62 5.72 18.12 4.26 16.28 4.26 c\n" + "9.07 4.25 l\n" + "4.93 0.32 l\n"
			+ "6.03 4.26 l\n" + "3.70 4.26 l\n" + "1.86 4.26 0.36 5.72 0.36 7.52 c\n"
			+ "0.36 14.37 l\n" + "0.36 16.17 1.86 17.63 3.70 17.63 c\n" + "16.28 17.63 l\n"
			+ "18.12 17.63 19.62 16.17 19.62 14.37 c\n" + "19.62 7.52 l\n" + "h\n" + "B\n" + "0 g\n"
			+ "3.87 14.41 m\n" + "3.70 14.41 3.57 14.28 3.57 14.11 c\n" + "3.57 13.95 3.70 13.81 "
			+ "3.87 13.81 c\n" + "16.10 13.81 l\n" + "16.27 13.81 16.41 13.95 16.41 14.11 c\n"
			+ "16.41 14.28 16.27 14.41 16.10 14.41 c\n" + "3.87 14.41 l\n" + "h\n" + "f\n"
			+ "3.87 11.23 m\n" + "3.70 11.23 3.57 11.10 3.57 10.93 c\n" + "3.57 10.76 3.70 10.63 "
			+ "3.87 10.63 c\n" + "16.10 10.63 l\n" + "16.27 10.63 16.41 10.76 16.41 10.93 c\n"
			+ "16.41 11.10 16.27 11.23 16.10 11.23 c\n" + "3.87 11.23 l\n" + "h\n" + "f\n"
			+ "3.87 8.05 m\n" + "3.70 8.05 3.57 7.91 3.57 7.75 c\n" + "3.57 7.58 3.70 7.45 3.87 "
			+ "7.45 c\n" + "12.84 7.45 l\n" + "13.01 7.45 13.15 7.58 13.15 7.75 c\n"
			+ "13.15 7.91 13.01 8.05 12.84 8.05 c\n" + "3.87 8.05 l\n" + "h\n" + "f";

	/**
	 * Keyed by Integer colour with RefInfo values; static, so every PdfTextAnnot instance reads
	 * and writes the same table.
	 */
	protected static Hashtable stickyAppearances = new Hashtable();

	private static final int TEXT_ANNOT_WIDTH = 20;
	private static final int TEXT_ANNOT_HEIGHT = 18;

	/**
	 * 1+3+4+3+1+3+1+3+1 = 20 points, which matches the 20 coordinate pairs in pointsBackground.
	 */
	protected static final int[] opsBackground = { MOVE_TO, CURVE_TO, LINE_TO, LINE_TO, LINE_TO,
			LINE_TO, CURVE_TO, LINE_TO, CURVE_TO, LINE_TO, CURVE_TO, LINE_TO };

	protected static final float[] pointsBackground = { 19.62f, 7.52f, 19.62f, 5.72f, 18.12f,
			4.26f, 16.28f, 4.26f, 9.07f, 4.25f, 4.93f, 0.32f, 6.03f, 4.26f, 3.70f, 4.26f, 1.86f,
			4.26f, 0.36f, 5.72f, 0.36f, 7.52f, 0.36f, 14.37f, 0.36f, 16.17f, 1.86f, 17.63f, 3.70f,
			17.63f, 16.28f, 17.63f, 18.12f, 17.63f, 19.62f, 16.17f, 19.62f, 14.37f, 19.62f, 7.52f };

	/**
	 * Needs 15 points, and each pointsLine array holds exactly 15 pairs.
	 */
	protected static final int[] opsLines = { MOVE_TO, CURVE_TO, CURVE_TO, LINE_TO, CURVE_TO,
			CURVE_TO, LINE_TO };

	protected static final float[] pointsLine1 = { 3.87f, 14.41f, 3.70f, 14.41f, 3.57f, 14.28f,
			3.57f, 14.11f, 3.57f, 13.95f, 3.70f, 13.81f, 3.87f, 13.81f, 16.10f, 13.81f, 16.27f,
			13.81f, 16.41f, 13.95f, 16.41f, 14.11f, 16.41f, 14.28f, 16.27f, 14.41f, 16.10f, 14.41f,
			3.87f, 14.41f };

	protected static final float[] pointsLine2 = { 3.87f, 11.23f, 3.70f, 11.23f, 3.57f, 11.10f,
			3.57f, 10.93f, 3.57f, 10.76f, 3.70f, 10.63f, 3.87f, 10.63f, 16.10f, 10.63f, 16.27f,
			10.63f, 16.41f, 10.76f, 16.41f, 10.93f, 16.41f, 11.10f, 16.27f, 11.23f, 16.10f, 11.23f,
			3.87f, 11.23f };

	protected static final float[] pointsLine3 = { 3.87f, 8.05f, 3.70f, 8.05f, 3.57f, 7.91f,
			3.57f, 7.75f, 3.57f, 7.58f, 3.70f, 7.45f, 3.87f, 7.45f, 12.84f, 7.45f, 13.01f, 7.45f,
			13.15f, 7.58f, 13.15f, 7.75f, 13.15f, 7.91f, 13.01f, 8.05f, 12.84f, 8.05f, 3.87f, 8.05f };

	protected String iconName;
	protected boolean open;

	// Creates a new note
	protected PdfTextAnnot( int pageNum, String name, Vector rects, int borderWidth,
			int borderStyle, String dashArray, int color, float angle, PdfAnnotList annotList )
	{
		super(pageNum, name, rects, borderWidth, borderStyle, dashArray, color, angle, annotList);
		subtype = SUBTYPE_TEXT;
		// Keeps the parsed icon name, or "Comment" for a new note, because writeSubtypeEntries
		// writes /Name only when the name is non-empty.
		flags = 28;
		iconName = "Comment";
	}

	// Loads a note from an existing annotation dictionary
	protected PdfTextAnnot( int pageNum, PDFDict dict, PDFRef ref, int borderWidth,
			int borderStyle, PdfAnnotList annotList )
	{
		super(pageNum, dict, ref, borderWidth, borderStyle, annotList);
		type = STICKY_NOTE;

		Object obj = dict.lookup("/Name");
		if (obj instanceof PDFString)
			iconName = ((PDFString) obj).getString();

		// /Open counts only when lookup returns a String equal to "true"; otherwise open keeps its
		// default of false.
		obj = dict.lookup("/Open");
		if (obj instanceof String)
			open = ((String) obj).equals("true");

		// see if we should be holding a sticky note reference
		Integer keyColor = new Integer(color.intValue());
		// Only the first loaded note of each colour registers its reference, and it is tagged
		// SOURCE_PDF so resetStickyNoteAppearances keeps it.
		if (!stickyAppearances.containsKey(keyColor))
		{
			RefInfo ref_info = new RefInfo(this, appearanceRefs.getRootRef(),
					RefInfo.SOURCE_PDF);
			stickyAppearances.put(keyColor, ref_info);
		}
	}

	private Path createPath(int[] ops, PointF[] points)
	{
		// Starts at -1 so that each pre-increment lands on the next unused point; Java evaluates
		// arguments left to right, so points[++delta_i].y reads the same point whose x came just
		// before.
		int delta_i = -1;
		Path pdfPath = new Path();
		for (int i = 0, cnt = ops.length; i < cnt; i++)
		{
			if (ops[i] == MOVE_TO)
				pdfPath.moveTo(points[++delta_i].x, points[delta_i].y);
			else if (ops[i] == LINE_TO)
				pdfPath.lineTo(points[++delta_i].x, points[delta_i].y);
			else if (ops[i] == CURVE_TO)
			{
				pdfPath.cubicTo(points[++delta_i].x, points[delta_i].y, points[++delta_i].x,
						points[delta_i].y, points[++delta_i].x, points[delta_i].y);
			}
		}
		// Closing here also closes the text-bar outlines, which end at their starting point
		// anyway.
		pdfPath.close();
		return pdfPath;
	}

	// Drops the cached appearances that were created by the user
	public static void resetStickyNoteAppearances()
	{
		// Removing through the values() iterator also removes the entry from the Hashtable.
		Iterator i = stickyAppearances.values().iterator();
		while (i.hasNext())
		{
			RefInfo ref = (RefInfo) i.next();

			if (ref.source == RefInfo.SOURCE_USER)
				i.remove();
		}
	}

	/*
	 * Maps the note icon points (y pointing up, icon 18 units high) to device
	 * coordinates, scaled and offset by the given origin.
	 */
	private void userToDevPoints( PointF[] points, PointF pt )
	{
		for (int i = 0, cnt = points.length; i < cnt; i++)
		{
			float x = points[i].x;
			// Flips y before scaling. Both factors equal 20/4.8 = 18/4.32 ≈ 4.167, so (19.62,
			// 7.52) at origin (0,0) maps to about (81.75, 43.67), and the whole 20x18 icon fills
			// roughly 83x75.
			float y = TEXT_ANNOT_HEIGHT - points[i].y;

			points[i].x = x * ((float) TEXT_ANNOT_WIDTH / 4.8F) + y * 0 + pt.x;
			points[i].y = x * 0 + y * ((float) TEXT_ANNOT_HEIGHT / 4.32F) + pt.y;
		}
	}

	@Override
	protected XYRect calcBoundingRect( Vector rects, float ltPageScale )
	{
		// Only the first rectangle is used. A degenerate one, for example (100,200,0,0), gives
		// (59,163,83,75). A real one, for example (100,200,40,80), gives (140,145,83,75).
		XYRect bounds = makeScalarRect((XYRect) rects.elementAt(0));
		XYRect result = null;
		if (bounds.width <= 1 || bounds.height <= 1)
		{
			// centre the note on the given point
			result = new XYRect(bounds.x + bounds.width / 2 - 41, bounds.y
					+ bounds.height / 2 - 37, 83, 75);
		}
		else
		{
			// place the note beside the right edge of the given rectangle
			result = new XYRect(bounds.x + bounds.width, bounds.y + bounds.height / 4 - 75,
					83, 75);
		}
		return result;
	}

	@Override
	public boolean contains( int x, int y, boolean useReflowRect )
	{
		if (useReflowRect == true)
			return ((XYRect) getReflowRects().elementAt(0)).contains(x, y);
		else
			return getDevRect().contains(x, y);
	}

	protected PointF[] convertToPointFs( float[] points )
	{
		// An odd trailing value is dropped because length/2 rounds down; j++ is evaluated left to
		// right, giving the x then the y of each pair.
		PointF[] result = new PointF[points.length / 2];
		for (int i = 0, j = 0, cnt = result.length; i < cnt; i++)
			result[i] = new PointF(points[j++], points[j++]);
		return result;
	}

	@Override
	protected String createAppearanceStream()
	{
		// Fills the %1 slot in the prototype stream with the colour's string form.
		return Utils.replace(STICKY_NOTE_APPEARANCE_STREAM, "%1", color.toString());
	}

	@Override
	public Vector createRenderObjs( XYRect rect, int scale, boolean useReflowRect )
	{
		Vector objs = new Vector();

		// add note background and border
		PointF[] points = convertToPointFs(pointsBackground);
		PointF pt = new PointF(rect.x, rect.y);
		userToDevPoints(points, pt);
		// The background bounds also set the clip for the three text bars, which lie inside the
		// bubble.
		Path wholePath = createPath(opsBackground, points);
		RectF bounds = new RectF();
		wholePath.computeBounds(bounds, true);
		XYRect clip = createClipBox(bounds.left, bounds.top, bounds.right, bounds.bottom, 1.25f);
		// Background fill in the note colour goes first; updateRenderObjsColor recolours only the
		// object at index 0.
		objs.addElement(new PathObj(clip, color.intValue(), 2.5f, wholePath, PathObj.PATHFLAG_STYLE_FILL, points.length, null, null, null));
		objs.addElement(new PathObj(clip, Color.DKGRAY, 2.5f, wholePath, PathObj.PATHFLAG_STYLE_STROKE, points.length, null, null, null));

		// add lines on note
		points = convertToPointFs(pointsLine1);
		userToDevPoints(points, pt);
		Path linePath = createPath(opsLines, points);
		objs.addElement(new PathObj(clip, Color.DKGRAY, 2.5f, linePath, PathObj.PATHFLAG_STYLE_FILL, points.length, null, null, null));

		points = convertToPointFs(pointsLine2);
		userToDevPoints(points, pt);
		linePath = createPath(opsLines, points);
		objs.addElement(new PathObj(clip, Color.DKGRAY, 2.5f, linePath, PathObj.PATHFLAG_STYLE_FILL, points.length, null, null, null));

		points = convertToPointFs(pointsLine3);
		userToDevPoints(points, pt);
		linePath = createPath(opsLines, points);
		objs.addElement(new PathObj(clip, Color.DKGRAY, 2.5f, linePath, PathObj.PATHFLAG_STYLE_FILL, points.length, null, null, null));

		// Opacity is a percentage, so 50 gives a fill opacity of 0.5 on every object, including
		// the strokes.
		if (opacity != 100)
		{
			for (int i = 0, cnt = objs.size(); i < cnt; i++)
				((PathObj) objs.elementAt(i)).setFillOpacity((double) opacity / 100.0);
		}

		PdfAnnot$DebugPathObj.addClipBox(objs, clip);
		return objs;
	}

	@Override
	protected XYRect devToUserRect( XYRect devRect )
	{
		// Process Text annotation simply by getting the upper left corner of the
		// annot
		XYPoint pt = annotList.getPdfRender().cvtDevToScaledUser(devRect.x, devRect.y, pageNum);
		// Treats the device point as the top-left corner and builds a 2000x1800 user box downward
		// from it, which matches the box writeAppearanceStream gets in writeSubObject.
		return new XYRect(pt.x, pt.y - 1800, 2000, 1800);
	}

	@Override
	protected boolean doAppearanceStreamParse()
	{
		return false;
	}

	@Override
	public PDFRef[] getAppearanceRefs()
	{
		Integer mapKey = new Integer(color.intValue());
		// Returns null when a shared appearance already exists for this colour, so the note writes
		// no stream of its own.
		if (stickyAppearances.containsKey(mapKey))
			return null;
		return super.getAppearanceRefs();
	}

	@Override
	public XYRect getDevRect()
	{
		// Without a page transform, this returns an empty rectangle and stores nothing, so a later
		// call retries the conversion.
		if (!hasDevRect())
		{
			if (!annotList.getPdfRender().hasCTM(pageNum))
				return new XYRect();

			assignDevRect(userToDevRect(userRect));
		}
		return super.getDevRect();
	}

	@Override
	public int getNumAppearanceRefs()
	{
		Integer mapKey = new Integer(color.intValue());
		if (stickyAppearances.containsKey(mapKey))
			return 0;

		return appearanceRefs.getNumRequired(subtype);
	}

	public Path getOutlinePath()
	{
		// Built at origin (0,0), so callers must offset the path to the note's device position.
		PointF[] points = convertToPointFs(pointsBackground);
		PointF pt = new PointF(0, 0);
		userToDevPoints(points, pt);
		return createPath(opsBackground, points);
	}

	@Override
	protected int getSubtype( int type )
	{
		// Returns 1 whatever the argument; getType below does the same.
		return 1;
	}

	@Override
	protected String getSubtypeName()
	{
		return "Text";
	}

	@Override
	protected int getType( int subtype )
	{
		return 1;
	}

	@Override
	public XYPoint getUserPoint()
	{
		XYRect rect = getUserRect();
		// Top-left corner in y-up user space, the same corner that userToDevRect converts.
		return new XYPoint(rect.x, rect.y + rect.height);
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}

	@Override
	public void setColor( int newColor )
	{
		super.setColor(newColor);

		Integer mapKey = new Integer(color.intValue());
		// After the colour changes, the note either reuses the shared reference for the new colour
		// or clears its references so a fresh stream is written.
		if (stickyAppearances.containsKey(mapKey))
		{
			PDFRef[] ref = new PDFRef[1];
			ref[0] = ((RefInfo) stickyAppearances.get(mapKey)).ref;
			appearanceRefs.setRefs(ref);
		}
		else
			appearanceRefs.setRefs(null);
	}

	@Override
	protected void updateRenderObjsColor()
	{
		int num = renderObjs.size();
		if (num > 0)
		{
			// Only the first object, the background fill, takes the new colour; the outline and
			// bars keep their dark grey. Nothing happens when no objects have been built yet.
			RenderObj ro = (RenderObj) renderObjs.elementAt(0);
			ro.color = color.intValue();
			double op = (double) opacity / 100.0;
			for (int i = 0; i < num; ++i)
			{
				ro = (RenderObj) renderObjs.elementAt(i);
				ro.setFillOpacity(op);
			}
		}
	}

	@Override
	protected XYRect userToDevRect( XYRect userRect )
	{
		// Process Text annotation simply by getting the upper left corner of the
		// annot
		XYPoint pt = annotList.getPdfRender().cvtScaledUserToDev(userRect.x,
				userRect.y + userRect.height, pageNum);
		// Fixed at 83x75 device pixels whatever the page scale, matching the size calcBoundingRect
		// produces.
		return new XYRect(pt.x, pt.y, 83, 75);
	}

	@Override
	public byte[] writeSubObject( int objNum ) throws IOException
	{
		byte[] bytes;
		// Only sub-object 0 carries content; its root reference becomes this colour's shared
		// appearance, replacing any earlier entry and tagged SOURCE_USER.
		if (objNum == 0)
		{
			bytes = writeAppearanceStream(new XYRect(0, 0, 2000, 1800));

			Integer mapKey = new Integer(color.intValue());
			RefInfo ref_info = new RefInfo(this, appearanceRefs.getRootRef(), RefInfo.SOURCE_USER);
			stickyAppearances.put(mapKey, ref_info);
		}
		else
			bytes = new byte[0];
		return bytes;
	}

	@Override
	protected void writeSubtypeEntries( DataOutputStream stream ) throws IOException
	{
		// see if we should be holding a sticky note reference
		if (appearanceRefs.getRootRef() == null)
		{
			Integer mapKey = new Integer(color.intValue());
			if (stickyAppearances.containsKey(mapKey))
				appearanceRefs.setRootRef(((RefInfo) stickyAppearances.get(mapKey)).ref);
		}

		super.writeSubtypeEntries(stream);
		if (iconName != null && iconName.length() > 0)
		{
			stream.writeBytes("/Name("); //$NON-NLS-1$
			stream.writeBytes(iconName);
			stream.write(')');
		}
		// /Open is written only when true; when it is false the entry is left out.
		if (open)
			stream.writeBytes("/Open true"); //$NON-NLS-1$
	}// end writeSubtypeEntries()

}// end class PdfTextAnnot
