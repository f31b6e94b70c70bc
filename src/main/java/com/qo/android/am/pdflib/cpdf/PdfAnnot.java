package com.qo.android.am.pdflib.cpdf;

import com.qo.android.am.pdflib.app.Utils;
import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.PDFArray;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.pdf.PDFString;
import com.qo.android.am.pdflib.render.RenderObj;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;

/**
 * This class encapsulates PDF annotations.
 */
public class PdfAnnot
{
	private static final boolean	SUPPORT_FORMS	= false;

	// Subtypes that a PDF annotation can be
	protected static final int SUBTYPE_UNKNOWN = 0;

	protected static final int SUBTYPE_TEXT = 1;

	protected static final int SUBTYPE_LINK = 2;

	protected static final int SUBTYPE_FREETEXT = 3;

	protected static final int SUBTYPE_LINE = 4;

	protected static final int SUBTYPE_SQUARE = 5;

	protected static final int SUBTYPE_CIRCLE = 6;

	protected static final int SUBTYPE_POLYGON = 7;

	protected static final int SUBTYPE_POLYLINE = 8;

	protected static final int SUBTYPE_HIGHLIGHT = 9;

	protected static final int SUBTYPE_UNDERLINE = 10;

	protected static final int SUBTYPE_SQUIGGLY = 11;

	protected static final int SUBTYPE_STRIKEOUT = 12;

	protected static final int SUBTYPE_POPUP = 16;

	protected static final int SUBTYPE_STAMP = 13;

	protected static final int SUBTYPE_CARET = 14;

	protected static final int SUBTYPE_INK = 15;

	protected static final int SUBTYPE_FILE_ATTACHMENT = 17;

	protected static final int SUBTYPE_SOUND = 18;

	protected static final int SUBTYPE_MOVIE = 19;

	protected static final int SUBTYPE_WIDGET = 20;

	protected static final int SUBTYPE_SCREEN = 21;

	protected static final int SUBTYPE_PRINTER_MARK = 22;

	protected static final int SUBTYPE_TRAP_NET = 23;

	protected static final int SUBTYPE_WATERMARK = 24;

	protected static final int SUBTYPE_ANNOT_3D = 25;

	protected static final int SUBTYPE_REDACT = 26;

	// public annotation types
	public static final int UNKNOWN = 0;

	public static final int STICKY_NOTE = 1;

	public static final int HIGHLIGHT = 2;

	public static final int UNDERLINE = 3;

	public static final int CROSSOUT = 4;

	public static final int INSERTED_TEXT = 5;

	public static final int REPLACED_TEXT = 6;

	public static final int TEXT_BOX = 7;

	public static final int TYPEWRITTEN_TEXT = 8;

	public static final int CALLOUT = 9;

	public static final int LINE = 10;

	public static final int ARROW = PdfAnnot.SUBTYPE_SQUIGGLY;

	public static final int RECTANGLE = PdfAnnot.SUBTYPE_STRIKEOUT;

	public static final int OVAL = PdfAnnot.SUBTYPE_STAMP;

	public static final int CLOUD = PdfAnnot.SUBTYPE_CARET;

	public static final int POLYGON = PdfAnnot.SUBTYPE_INK;

	public static final int POLYGON_LINE = 16;

	public static final int STAMP = 17;

	public static final int PENCIL = 18;

	public static final int FILE_ATTACHMENT = 19;

	public static final int SOUND = 20;

	public static final int WIDGET = 21;

	// color selectors
	public static final int BORDER_COLOR = 1;

	public static final int FILL_COLOR = 2;

	// Inline reply types
	public static final int IRT_NONE = 0;

	public static final int IRT_GROUP = 1;

	public static final int IRT_REPLY = 2;

	// Constants for converting between 100ths of a point and device pixels
	public static final float SCALE_USER_TO_DEV = 4.1666665F;

	public static final float SCALE_DEV_TO_USER = 0.24F;

	private XYRect				devRect;
	protected String			contents;
	protected Vector			renderObjs		= new Vector();
	// Graphics objects that represent the annot
	protected PdfAnnotList		annotList;
	// annot list this annot belongs to
	protected PDFRef			ref;
	// reference to the annot object
	protected int				pageNum;
	// the page that the annot is placed on
	protected int				subtype;
	// PDF_ANNOT_ type
	protected int				type, opacity;
	protected int				rotate;
	// the page rotation
	protected int				groupNum, flags;
	// flag value of PDF annot
	protected long				creationDate;
	protected long				modifiedDate;
	protected String			author;
	protected String			subject;
	protected PdfAnnot$PdfColor	color;
	protected PDFRef			parentRef;
	protected PDFRef			popupRef;
	protected String			annotName;
	protected float				borderWidth;
	protected int				state;
	protected XYRect			userRect;

	protected static final int	DEFAULT_OPACITY	= 100;

	// Bit values for the state class variable
	protected static final int	STATE_NONE		= 0x00;

	protected static final int	STATE_NEW		= 0x01;

	protected static final int	STATE_EDITED	= 0x02;

	protected static final int	STATE_DIRTY		= 0x04;

	protected static final int	STATE_DELETED	= 0x08;

	// Flag bit values for annotations, defined by the PDF reference
	protected static final int	FLAGS_HIDDEN			= 0x02;

	protected static final int	FLAGS_PRINTABLE			= 0x04;

	protected static final int	FLAGS_NO_ZOOM			= 0x08;

	protected static final int	FLAGS_NO_ROTATE			= 0x10;

	protected static final int	FLAGS_NO_VIEW			= 0x20;

	protected static final int	FLAGS_READ_ONLY			= 0x40;

	protected static final int	FLAGS_LOCKED			= 0x80;

	protected static final int	FLAGS_LOCKED_CONTENTS	= 0x200;

	// Constants for converting between points and device pixels
	protected static final float LINE_WIDTH_1_POINT = 4.1666665F;

	/**
	 * Returns the Rect created by widening or inflating the specified rect
	 * by the padding amount on all sides.
	 * <p>
	 * @param xLow              the lowest x coordinate of the rect
	 * @param yLow              the lowest y coordinate of the rect
	 * @param xHigh             the highest x coordinate of the rect
	 * @param yHigh             the highest y coordinate of the rect
	 * @param pad               the amount to inflate the rect on every side
	 * @return                  the new inflated rect
	 */
	protected static XYRect createClipBox(float xLow, float yLow, float xHigh, float yHigh,
	                                      float pad) {
		// The clip box spans the rect in whichever order the corners come, plus one pixel,
		// rounding half a pixel and pad on each side; with xLow 10, xHigh 20 and pad 2 this gives
		// x 8 and width 15.
		final XYRect rect = new XYRect();
		if (xLow < xHigh) {
			rect.x = (int) (xLow - pad);
			rect.width = (int) ((xHigh - xLow) + 1 + 0.5f + 2 * pad);
		}
		else {
			rect.x = (int) (xHigh - pad);
			rect.width = (int) ((xLow - xHigh) + 1 + 0.5f + 2 * pad);
		}

		if (yLow < yHigh) {
			rect.y = (int) (yLow - pad);
			rect.height = (int) ((yHigh - yLow) + 1 + 0.5f + 2 * pad);
		}
		else {
			rect.y = (int) (yHigh - pad);
			rect.height = (int) ((yLow - yHigh) + 1 + 0.5f + 2 * pad);
		}
		return rect;
	}

	/**
	 * Creates and returns a new annotation of the specified type.
	 * Called by the PdfAnnotList class to create new annotations.
	 * <p>
	 *
	 * @param type              the type of annotation
	 * @param subject           the subject of the annotation
	 * @param author            the author of the annotation
	 * @param userBBox          the user space bounding box
	 * @param userPoints        the user space points that describe the annotation
	 * @param pageNum           the page number the annotation is placed upon
	 * @param color             the color value for the annotation
	 * @param fontSize          the font size for text annotations
	 * @param lineWidth         the line width for line drawing annotations
	 * @param list              the list of annotations this new annot belongs to
	 * @return                  the newly created annotation
	 */
	public static PdfAnnot createInstance(	int type, String subject, String author,
	                                        Vector userBBox, Vector userPoints, int pageNum,
	                                        int color, int fontSize, float lineWidth,
	                                        PdfAnnotList list) {
		PdfAnnot annot;

		// get the rotation for this page
		int rotate = 0;
		// A failed rotation lookup leaves the page treated as unrotated rather than stopping the
		// annotation from being made.
		try {
			rotate = list.getPdfRender().getPageRotation(pageNum);
		}
		catch (final Exception e) {}

		// create an instance based on the annot type
		switch (type) {
			// Public type values are mapped onto the class that draws them; any type not listed
			// falls back to a plain PdfAnnot with no color.
			case PdfAnnot.CROSSOUT:
			case PdfAnnot.UNDERLINE:
				annot = new PdfTextMarkupAnnot(type,subject,userBBox,userPoints,
					rotate,pageNum,author,color,0.0f,list);
				break;
			case PdfAnnot.HIGHLIGHT:
				annot = new PdfHighlightAnnot(type,subject,userBBox,userPoints,
					rotate,pageNum,author,color,0.0f,list);
				break;
			case PdfAnnot.STICKY_NOTE:
				annot = new PdfTextAnnot(type,subject,userBBox,rotate,pageNum,author,
					color,0.0f,list);
				break;
			case PdfAnnot.TEXT_BOX:
				annot = new PdfTextBoxAnnot(type,subject,userBBox,rotate,pageNum,
					author,fontSize,color,lineWidth,list);
				break;
			case PdfAnnot.RECTANGLE:
			case PdfAnnot.OVAL:
				annot = new PdfDrawingAnnot(type,subject,userBBox,rotate,pageNum,
					author,color,lineWidth,list);
				break;
			case PdfAnnot.LINE:
			case PdfAnnot.ARROW:
				annot = new PdfLineAnnot(type,subject,userBBox,rotate,pageNum,author,
					color,lineWidth,list);
				break;
			case PdfAnnot.PENCIL:
				annot = new PdfInkAnnot(type,subject,userBBox,rotate,pageNum,author,
					color,lineWidth,list);
				break;
			default:
				annot = new PdfAnnot(type,subject,userBBox,rotate,pageNum,author,0,
					lineWidth,list);
				break;
		}
		return annot;
	}

	/**
	 * Creates and returns a new annotation from the specified PDF annotation
	 * object.  Called by the PdfAnnotList class to create annotations when the
	 * list of annotations for a page is created.
	 * <p>
	 *
	 * @param dict              the dictionary corresponding to the annotation
	 * @param ref               a PDF reference to the annot dictionary
	 * @param rotate            the page rotation
	 * @param pageNum           the page number the annotation is placed upon
	 * @param list              the list of annotations this new annot belongs to
	 * @return                  the newly created annotation
	 */
	public static PdfAnnot createInstance(	PDFDict dict, PDFRef ref, int rotate, int pageNum,
	                                        PdfAnnotList list) {
		int subtype = PdfAnnot.SUBTYPE_UNKNOWN;
		final Object obj = dict.lookup("/Subtype");
		// Only a name object starting with a slash is parsed; any other /Subtype leaves the
		// annotation as unknown.
		if (obj instanceof String && ((String) obj).startsWith("/")) {
			subtype = PdfAnnot.parseSubtype((String) obj);
		}

		PdfAnnot annot;
		// The subtype read from the file picks the class, so squiggly and strikeout share the text
		// markup class while stamp and caret share the markup class.
		switch (subtype) {
			case PdfAnnot.SUBTYPE_HIGHLIGHT:
				annot = new PdfHighlightAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_STRIKEOUT:
			case PdfAnnot.SUBTYPE_SQUIGGLY:
			case PdfAnnot.SUBTYPE_UNDERLINE:
				annot = new PdfTextMarkupAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_TEXT:
				annot = new PdfTextAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_FREETEXT:
				annot = new PdfTextBoxAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_SQUARE:
			case PdfAnnot.SUBTYPE_CIRCLE:
			case PdfAnnot.SUBTYPE_POLYGON:
			case PdfAnnot.SUBTYPE_POLYLINE:
				annot = new PdfDrawingAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_LINE:
				annot = new PdfLineAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_STAMP:
			case PdfAnnot.SUBTYPE_CARET:
				annot = new PdfMarkupAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			case PdfAnnot.SUBTYPE_INK:
				annot = new PdfInkAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
			default:
				annot = new PdfAnnot(subtype,dict,ref,rotate,pageNum,list);
				break;
		}
		return annot;
	}

	/**
	 * Deflates the specified raw byte array using the Deflater class
	 * and ZLIB compression
	 * <p>
	 * 
	 * @param buff              the byte buffer to deflate
	 * @return                  the deflated raw byte array
	 * @exception IOException   on stream errors
	 */
	public static byte[] deflateStream(byte[] buff) throws IOException {
		// The output buffer starts at the input size, and the loop keeps draining 1024 byte chunks
		// until the deflater reports that all input has been written.
		final Deflater compressor = new Deflater();
		compressor.setInput(buff);
		compressor.finish();
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(buff.length);
		final byte ba[] = new byte[1024];

		while (!compressor.finished()) {
			final int compressedDataLength = compressor.deflate(ba);
			baos.write(ba, 0, compressedDataLength);
		}
		baos.close();
		return baos.toByteArray();
	}

	/**
	 * Format the String as a PDF compatible String.  A few characters need to be
	 * "escaped" before writing them to a PDF file.  This method escapes these
	 * characters and returns the String.
	 *
	 * @param	text	String to be translated
	 *
	 * @return 		translated String
	 *
	 */
	public static byte[] formatContentString(String text) {
		byte[] outBuf;
		// Text with non ASCII characters is written as UTF-16BE with a leading byte order mark;
		// the buffer of three bytes per char plus two covers the mark and one escape per byte.
		if (Utils.hasNonASCIIChars(text)) {
			final byte[] buf = new byte[text.length() * 3 + 2];
			try {
				final byte[] temp = text.getBytes("UTF-16BE");
				int target = 0;
				buf[target++] = (byte) 0xfe;
				buf[target++] = (byte) 0xff;
				// Each byte of a UTF-16 pair is escaped on its own, because a parenthesis or
				// backslash byte would end or break the PDF string literal.
				for (int i = 0, n = temp.length; i < n; i += 2) {
					final byte c1 = temp[i];
					final byte c2 = temp[i + 1];
					if (c1 == '(' || c1 == ')' || c1 == '\\') {
						buf[target++] = '\\';
					}
					buf[target++] = c1;
					if (c2 == '(' || c2 == ')' || c2 == '\\') {
						buf[target++] = '\\';
					}
					buf[target++] = c2;
				}
				outBuf = new byte[target];
				System.arraycopy(buf, 0, outBuf, 0, target);
				return outBuf;
			}
			catch (final Exception e) {}
		}
		String s = text;
		// Backslashes are escaped first so that the backslashes added for parentheses are not
		// doubled again.
		s = Utils.replace(s, "\\", "\\\\");
		s = Utils.replace(s, "(", "\\(");
		s = Utils.replace(s, ")", "\\)");
		// Newlines are written as the escape for a carriage return.
		s = Utils.replace(s, "\n", "\\r");
		outBuf = s.getBytes();
		return outBuf;
	}

	/**
	 * Converts the specified date value to a PDF format date string.
	 *
	 * @param date				the date value
	 * @return					the PDF date string
	 */
	public static String longToPdfDate(long date) {
		final StringBuffer result = new StringBuffer();
		result.append('(');
		try {
			final Date temp = new Date(date);
			result.append(new SimpleDateFormat("'D:'yyyyMMddHHmmss").format(temp));
			// The zone offset is taken for the moment being written, so daylight saving is counted
			// for that time rather than for today, and its minutes are kept.
			final int offset = TimeZone.getDefault().getOffset(date);
			final int offHr = offset / (60 * 60 * 1000);
			final int offMin = Math.abs(offset / (60 * 1000)) % 60;
			if (offHr == 0) {
				result.append('Z');
			}
			else if (offHr > 0) {
				result.append('+');
			}
			else {
				// offHr < 0
				result.append('-');
			}
			final int offHrAbs = Math.abs(offHr);
			if (offHrAbs < 10) {
				result.append('0');
			}
			result.append(offHrAbs);
			result.append(offMin < 10 ? "'0" : "'").append(offMin).append('\'');
		}
		catch (final Exception e) {}
		result.append(')');
		return result.toString();
	}

	/**
	 * Returns the subtype value for the specified PDF subtype name.
	 * <p>
	 *
	 * @param name              the text string of the PDF /Subtype
	 * @return                  the PDF annot type
	 */
	public static int parseSubtype(String name) {
		// Matching is by prefix and in this order, so "/Polygon" is tested before "/PolyLine" and
		// a name like "/TextX" counts as text.
		if (name.startsWith("/Text")) {
			return PdfAnnot.SUBTYPE_TEXT;
		}
		else if (name.startsWith("/Link")) {
			return PdfAnnot.SUBTYPE_LINK;
		}
		else if (name.startsWith("/FreeText")) {
			return PdfAnnot.SUBTYPE_FREETEXT;
		}
		else if (name.startsWith("/Line")) {
			return PdfAnnot.SUBTYPE_LINE;
		}
		else if (name.startsWith("/Square")) {
			return PdfAnnot.SUBTYPE_SQUARE;
		}
		else if (name.startsWith("/Circle")) {
			return PdfAnnot.SUBTYPE_CIRCLE;
		}
		else if (name.startsWith("/Polygon")) {
			return PdfAnnot.SUBTYPE_POLYGON;
		}
		else if (name.startsWith("/PolyLine")) {
			return PdfAnnot.SUBTYPE_POLYLINE;
		}
		else if (name.startsWith("/Highlight")) {
			return PdfAnnot.SUBTYPE_HIGHLIGHT;
		}
		else if (name.startsWith("/Underline")) {
			return PdfAnnot.SUBTYPE_UNDERLINE;
		}
		else if (name.startsWith("/Squiggly")) {
			return PdfAnnot.SUBTYPE_SQUIGGLY;
		}
		else if (name.startsWith("/StrikeOut")) {
			return PdfAnnot.SUBTYPE_STRIKEOUT;
		}
		else if (name.startsWith("/Popup")) {
			return PdfAnnot.SUBTYPE_POPUP;
		}
		else if (name.startsWith("/Stamp")) {
			return PdfAnnot.SUBTYPE_STAMP;
		}
		else if (name.startsWith("/Caret")) {
			return PdfAnnot.SUBTYPE_CARET;
		}
		else if (name.startsWith("/Ink")) {
			return PdfAnnot.SUBTYPE_INK;
		}
		else if (name.startsWith("/FileAttachment")) {
			return PdfAnnot.SUBTYPE_FILE_ATTACHMENT;
		}
		else if (name.startsWith("/Sound")) {
			return PdfAnnot.SUBTYPE_SOUND;
		}
		else if (name.startsWith("/Movie")) {
			return PdfAnnot.SUBTYPE_MOVIE;
		}
		else if (name.startsWith("/Widget")) {
			return PdfAnnot.SUBTYPE_WIDGET;
		}
		else if (name.startsWith("/Screen")) {
			return PdfAnnot.SUBTYPE_SCREEN;
		}
		else if (name.startsWith("/PrinterMark")) {
			return PdfAnnot.SUBTYPE_PRINTER_MARK;
		}
		else if (name.startsWith("/TrapNet")) {
			return PdfAnnot.SUBTYPE_TRAP_NET;
		}
		else if (name.startsWith("/Watermark")) {
			return PdfAnnot.SUBTYPE_WATERMARK;
		}
		else if (name.startsWith("/3D")) {
			return PdfAnnot.SUBTYPE_ANNOT_3D;
		}
		else if (name.startsWith("/Redact")) {
			return PdfAnnot.SUBTYPE_REDACT;
		}
		return PdfAnnot.SUBTYPE_UNKNOWN;
	}

	/**
	 * Converts the specified PDF formatted date string into
	 * milliseconds since January 1, 1970, 00:00:00 GMT.
	 *
	 * @param date              the PDF formatted date string
	 * @return                  the long value of the date
	 */
	public static long pdfDateToLong(String date) {
		// The string must start with two characters before the year, as in "D:20240101120000"; a
		// string without a year or with non digits throws.  Missing trailing fields take their
		// defaults, and without a zone part the time is read in the local zone.
		final int year = Integer.parseInt(date.substring(2, 6));
		final int month = PdfAnnot.dateField(date, 6, 1) - 1;
		final int day = PdfAnnot.dateField(date, 8, 1);
		final int hour = PdfAnnot.dateField(date, 10, 0);
		final int minute = PdfAnnot.dateField(date, 12, 0);
		final int second = PdfAnnot.dateField(date, 14, 0);

		if (date.length() > 16) {
			final char zone = date.charAt(16);
			if (zone == 'Z' || zone == '+' || zone == '-') {
				final int minStart = date.length() > 19 && date.charAt(19) == '\'' ? 20 : 19;
				int offset = (PdfAnnot.dateField(date, 17, 0) * 60
				              + PdfAnnot.dateField(date, minStart, 0)) * 60 * 1000;
				if (zone == '-') {
					offset = -offset;
				}
				final GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				utc.clear();
				utc.set(year, month, day, hour, minute, second);
				return utc.getTimeInMillis() - offset;
			}
		}

		final GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
		return cal.getTimeInMillis();
	}

	/**
	 * Returns the two digit date field at the given position, or the default if absent.
	 */
	private static int dateField(String date, int start, int def) {
		if (date.length() < start + 2) {
			return def;
		}
		return Integer.parseInt(date.substring(start, start + 2));
	}

	/**
	 * Creates a PDFAnnot object using the specified dictionary, reference,
	 * page rotation, page number, and annot list.
	 * Called from subclasses when creating instances from annot dictionaries.
	 * <p>
	 *
	 * @param subtype           the PDF subtype of the annotation
	 * @param dict              the dictionary corresponding to the annotation
	 * @param ref               a PDF reference to the annot dictionary
	 * @param rotate            the page rotation
	 * @param pageNum           the page number the annotation is placed upon
	 * @param list              the list of annotations this new annot belongs to
	 */
	protected PdfAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum,
	                   PdfAnnotList list) {
		this.annotList = list;
		this.ref = ref;
		this.subtype = subtype;
		this.rotate = rotate;
		this.pageNum = pageNum;
		this.opacity = PdfAnnot.DEFAULT_OPACITY;
		this.state = PdfAnnot.STATE_NONE;
		this.type = PdfAnnot.UNKNOWN;
		// The object number of the reference serves as the group number, so every render object of
		// this annot is tagged with it.
		this.groupNum = ref.getNum();

		// read the contents
		Object obj = dict.lookup("/Contents");
		if (obj instanceof PDFString) {
			contents = ((PDFString) obj).getString();
			// Contents are decoded at load time, turning a UTF-16 mark and CR line ends into plain
			// text.
			contents = decodeContents(contents);
		}
		else {
			contents = "";
		}

		obj = dict.lookup("/M");
		if (obj instanceof PDFString) {
			modifiedDate = PdfAnnot.pdfDateToLong(((PDFString) obj).getString());
		}

		obj = dict.lookup("/Subj");
		if (obj instanceof PDFString) {
			subject = ((PDFString) obj).getString();
		}

		// parse the /Rect entry, which is in user space coordinates
		// Rect values are two points describing the lower left and
		// the upper right corner of the bounding box
		userRect = parseRect(dict,"/Rect");

		// In PDF, Rect coordinates are in the format [xLow yLow xHigh yHigh],
		// but XYRect uses [xLow yHigh width height].  Also, coordinates are in
		// 100'ths of a point so need to be scaled.  We save the devRect to speed up
		// some calculations, but this requires that the CPdfRender object have a
		// CTM for the page.
		if (annotList.getPdfRender().hasCTM(pageNum)) {
			// Device rects can only be worked out when the page has a transform; otherwise devRect
			// stays null and getDevRect computes it later.
			assignDevRect(makeScalarRect(userToDevRect(userRect)));
		}

		// Create a PdfColor object from the /C entry
		obj = dict.lookup("/C");
		if (obj instanceof PDFArray) {
			double red = 0, green = 0, blue = 0;
			final PDFArray temp = (PDFArray) obj;
			// Only an array of one (gray) or three entries gives a color, anything else falls
			// back to an invalid color.
			final int colorLen = temp.getLength();
			Object compObj = temp.get(0);
			red = (compObj instanceof Number) ? ((Number) compObj).doubleValue() : 0;
			if (colorLen == 1) {
				green = red;
				blue = red;
			}
			else if (colorLen == 3) {
				compObj = temp.get(1);
				green = (compObj instanceof Number) ? ((Number) compObj).doubleValue() : 0;
				compObj = temp.get(2);
				blue = (compObj instanceof Number) ? ((Number) compObj).doubleValue() : 0;
			}
			if (colorLen == 1 || colorLen == 3) {
				color = new PdfAnnot$PdfColor(this,red,green,blue);
			}
		}
		if (color == null) {
			color = new PdfAnnot$PdfColor(this,0);
		}

		// check for a parent reference
		obj = dict.lookupNF("/P");
		if (obj instanceof PDFRef) {
			parentRef = (PDFRef) obj;
		}

		// check for a popup reference
		obj = dict.lookupNF("/Popup");
		if (obj instanceof PDFRef) {
			popupRef = (PDFRef) obj;
		}

		// check for an annotation name
		obj = dict.lookup("/NM");
		if (obj instanceof PDFString) {
			annotName = ((PDFString) obj).getString();
		}

		// get the flags
		obj = dict.lookup("/F");
		if (obj instanceof Integer) {
			flags = ((Integer) obj).intValue();
		}

		// get the border width
		borderWidth = 1;
		obj = dict.lookup("/BS");
		if (obj instanceof PDFDict) {
			obj = ((PDFDict) obj).lookup("/W");
			if (obj instanceof Number) {
				borderWidth = (float) ((Number) obj).doubleValue();
			}
		}
		else {
			obj = dict.lookup("/Border");
			if (obj instanceof PDFArray) {
				final PDFArray arr = (PDFArray) obj;
				if (arr.getLength() >= 3) {
					obj = arr.get(2);
					if (obj instanceof Number) {
						borderWidth = (float) ((Number) obj).doubleValue();
					}
					if (arr.getLength() >= 4 && !(arr.get(3) instanceof PDFArray)) {
						borderWidth = 0;
					}
				}
			}
		}
	}

	/**
	 * Creates a PdfAnnot object using the specified properties.
	 *
	 * @param type              the type of annotation
	 * @param subject           the subject of the annotation
	 * @param vDevPoints        the device points describing the annotation
	 * @param rotate            the page rotation
	 * @param pageNum           the page number for the annotation
	 * @param author            the author of the annotation
	 * @param color             the color of the annotation
	 * @param lineWidth         the line width of the annotation
	 * @param list              the annot list this annotation belongs to
	 */
	protected PdfAnnot(	int type,
	                    String subject,
	                    Vector vDevPoints,
	                    int rotate,
	                    int pageNum,
	                    String author,
	                    int color,
	                    float lineWidth,
	                    PdfAnnotList list) {
		this.annotList = list;
		this.type = type;
		this.subtype = getSubtype(type);
		this.subject = subject;
		this.author = author;
		this.contents = "";
		this.color = new PdfAnnot$PdfColor(this,color);
		this.opacity = PdfAnnot.DEFAULT_OPACITY;
		this.borderWidth = lineWidth;
		this.rotate = rotate;
		this.pageNum = pageNum;
		// The first entry of vDevPoints must be an XYRect; the base class reads nothing else from
		// it.
		assignDevRect(calcBoundingRect(vDevPoints,this.borderWidth));

		this.creationDate = System.currentTimeMillis();
		this.modifiedDate = System.currentTimeMillis();

		// set the flags to Printable
		this.flags = PdfAnnot.FLAGS_PRINTABLE;

		// set the state to NEW and DIRTY as this is a newly created object
		this.state = PdfAnnot.STATE_NEW | PdfAnnot.STATE_DIRTY;
	}

	/**
	 * Adds the specified graphic object to this annotation's
	 * Vector of RenderObj objects.
	 * <p>
	 *
	 * @param obj               the graphic object to add
	 */
	public void addRenderObj(RenderObj obj) {
		renderObjs.addElement(obj);
	}

	/**
	 * Assigns the devRect member variable using the specified rect.
	 * <p>
	 *
	 * @param rect              the device pixel space bounding box containing the annot
	 */
	public void assignDevRect(XYRect rect) {
		devRect = new XYRect(rect);
	}

	/**
	 * Calculates and returns a rect that bounds the device space points
	 * provided as input.
	 * <p>
	 *
	 * @param devPoints         a Vector whose first element is the rect of the annot
	 * @param lineWidth         the line width of the annot
	 * @return                  the bounding rect
	 */
	protected XYRect calcBoundingRect(Vector devPoints, float lineWidth) {
		// The base class bounds the annot by the first rect only and ignores the line width;
		// subclasses may widen it.
		final XYRect rect = (XYRect) devPoints.elementAt(0);
		return makeScalarRect(rect);
	}

	/**
	 * Clears the renderObjs Vector.
	 */
	public void clearRenderObjs() {
		renderObjs.clear();
	}

	/**
	 * Returns whether or not the hit zone for the supplied
	 * device coordinate is contained within the bounding
	 * box of the annotation.  If the skipLinks parameter is
	 * true, the point is never considered to be contained.
	 *
	 * @param x                 the device x coordinate of the touch
	 * @param y                 the device y coordinate of the touch
	 * @param skipLinks         flag indicating if links should be ignored
	 * @return                  true if the annot contains the point
	 */
	public boolean contains(int x, int y, boolean skipLinks) {
		// When skipLinks is true the base class never reports a hit.
		if (skipLinks) {
			return false;
		}
		final XYRect rect = getDevRect();
		return rect.contains(x, y);
	}

	/**
	 * Derived classes can decide to provide or not to provide
	 * special RenderObj objects to represent the annotation.
	 * This method allows them to create alternative RenderObj objects.
	 * <p>
	 *
	 * @param objRect           the bounding box for the annot
	 * @param index             the index of the rect among the annot's device rects
	 * @param includeString     flag indicating if a string object should also be returned
	 * @return                  a Vector containing the generated objects
	 */
	public Vector createRenderObjs(XYRect objRect, int index, boolean includeString) {
		return null;
	}

	/**
	 * Creates the RenderObj objects that represent the graphical representation
	 * of the annotation.
	 */
	public void createRenderObjs() {
		// Objects are rebuilt from scratch, and stay empty when the page has no transform or no
		// device rects.
		renderObjs.removeAllElements();
		if (annotList.getPdfRender().hasCTM(pageNum)) {
			Vector rects = getDevRects();
			if (rects != null) {
				final int n = rects.size();
				for (int i = 0; i < n; i++) {
					final XYRect rect = (XYRect) rects.elementAt(i);
					// Derived classes decide to create or not to create special RenderObj
					// objects to represent their annotations
					Vector objs = createRenderObjs(rect,i,false);
					if (objs != null) {
						final int m = objs.size();
						for (int j = 0; j < m; j++) {
							final RenderObj obj = (RenderObj) objs.elementAt(j);
							// Each object takes this annot's group number so the objects of one
							// annot can be handled together.
							obj.setGroupNum(groupNum);
							renderObjs.addElement(obj);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the contents value for the annotation.
	 * <p>
	 *
	 * @param value             the raw contents entry byte value
	 * @return                  the string contents value of the annot
	 */
	public String decodeContents(String value) {
		if (value == null) {
			return null;
		}
		String temp = new String(value);
		if (temp.startsWith("\u00fe\u00ff")) {
			final StringBuffer sBuf = new StringBuffer();
			// Pairs of chars are joined into one UTF-16 char; an odd length after the mark reads
			// past the end and throws.
			for (int i = 2, len = temp.length(); i < len; i += 2) {
				final char highChar = temp.charAt(i);
				final char lowChar = temp.charAt(i + 1);
				sBuf.append((char) ((highChar & 0xff) << 8 | lowChar & 0xff));
			}
			temp = sBuf.toString();
		}
		// replace CR/LF with just a LF
		temp = Utils.replace(temp, "\r\n", "\n");
		// replace a lone CR with a LF
		temp = Utils.replace(temp, "\r", "\n");
		return temp;
	}

	/**
	 * Converts the specified device rect into user space coordinates.
	 *
	 * @param devRect           the device space rect to convert
	 * @return                  the user space rect
	 */
	protected XYRect devToUserRect(XYRect devRect) {
		final CpdfRender render = annotList.getPdfRender();
		final XYPoint lowDC = render.cvtDevToScaledUser(devRect.x, devRect.y, pageNum);
		final XYPoint upDC = render.cvtDevToScaledUser(devRect.x + devRect.width, devRect.y
		                                                                          + devRect.height,
		    pageNum);
		final XYRect userRect = new XYRect(lowDC.x, lowDC.y, upDC.x - lowDC.x, upDC.y - lowDC.y);
		return makeScalarRect(userRect);
	}

	/**
	 * Do the same as Float.toString but with a limit on the number of digits.
	 * <p>
	 *
	 * @param n                 the floating point value
	 * @param precision         the number of digits of precision
	 * @return                  the floating point value as a string
	 */
	protected String fltToFloatString(float n, int precision) {
		final String temp = Float.toString(n);

		final int len = temp.length();
		// indexOf returns -1 when there is no point, so decimalPos becomes 0 and the scan starts
		// at the first char.
		final int decimalPos = temp.indexOf('.') + 1;
		final int endPos = Math.min(len, decimalPos + precision);

		int destIndex = decimalPos;
		int value = 0;
		// The scan stops at the second zero in a row and then drops the zeros it counted; 0.12004
		// at precision 4 becomes "0.12".
		for (int i = decimalPos; i < endPos; ++i) {
			destIndex = i + 1;
			final char ch = temp.charAt(i);
			if (ch == '0') {
				value++;
			}
			else {
				value = 0;
			}
			if (value == 2) {
				break;
			}
		}

		// drop the trailing zeros that were counted
		destIndex -= value;

		// When no fraction digit is kept, one digit after the point is left so the result reads
		// like "3.0".
		final int truncIndex = destIndex == decimalPos ? destIndex + 1 : destIndex;
		return temp.substring(0, truncIndex);
	}

	/**
	 * Do the same as Float.toString but with a limit on the number of digits.
	 * <p>
	 * 
	 * @param n                 the floating point value as a string
	 * @param precision         the number of digits of precision
	 * @return                  the floating point value as a string
	 */
	protected String fltToNumberString(float n, int precision) {
		final String temp = fltToFloatString(n,precision);
		if (temp.endsWith(".0")) {
			return temp.substring(0,temp.indexOf('.'));
		}
		return temp;
	}

	/**
	 * Gets the PDF references for the N dictionary for any appearance
	 * subdictionaries that are contained in this annotation.  This is
	 * only needed by annotations that contain AP subdictionaries.
	 *
	 * @return                  an array of PDF references for appearance streams
	 */
	public PDFRef[] getAppearanceRefs() {
		return null;
	}

	/**
	 * Returns the author of the annotation.
	 *
	 * @return                  the annotation author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Get the line width of the annotation, scaled by LINE_WIDTH_1_POINT and rounded.
	 *
	 * @return                  the line width
	 */
	public int getBorderWidth() {
		// Width in points is turned into device pixels and rounded; a width of 1 gives 4.
		return (int) (borderWidth * PdfAnnot.LINE_WIDTH_1_POINT + 0.5f);
	}

	/**
	 * Returns the RGB color value represented by this color.
	 *
	 * @return                  an Android color int with AARRGGBB byte order.
	 */
	public int getColor() {
		return color.isValid() ? color.intValue() : 0;
	}

	/**
	 * Returns the text contents of the annotation.
	 * <p>
	 *
	 * @param content           the raw contents string
	 * @return                  the text contents of the annot
	 */
	protected String getContentString(String content) {
		if (content.startsWith("\u00fe\u00ff")) {
			final StringBuffer sBuf = new StringBuffer();
			// The bound len - 1 skips a trailing odd byte instead of reading past the end.
			for (int i = 2, len = content.length(); i < len - 1; i += 2) {
				final char highChar = content.charAt(i);
				final char lowChar = content.charAt(i + 1);
				sBuf.append((char) ((highChar & 0xff) << 8 | lowChar & 0xff));
			}
			content = sBuf.toString();
		}
		return content;
	}

	/**
	 * Returns the text contents of the annotation.
	 * <p>
	 *
	 * @return                  the text contents of the annot
	 */
	public String getContents() {
		final String temp = getContentString(this.contents);
		return Utils.replace(temp, "\r", "\n");
	}

	/**
	 * Returns the creation date of the annotation.
	 *
	 * @return                  The annotation creation date
	 */
	public long getCreationDate() {
		return creationDate;
	}

	/**
	 * Returns the XYRect value of the annotation.
	 * 
	 * @return                  the XYRect containing the annot
	 */
	public XYRect getDevRect() {
		// Without a stored rect the device rect is worked out from the user rect and cached, but
		// only once the page has a transform; before that an empty rect is returned and nothing is
		// cached.
		if (devRect == null) {
			// without a CTM for the page no device rect can be computed
			CpdfRender render = annotList.getPdfRender();
			if (!render.hasCTM(pageNum)) {
				return new XYRect();
			}
			render = annotList.getPdfRender();
			final XYPoint lowDC = render.cvtScaledUserToDev(userRect.x, userRect.y, pageNum);
			final XYPoint upDC = render.cvtScaledUserToDev(userRect.x + userRect.width,
			    userRect.y + userRect.height, pageNum);
			// One is added to width and height so both corner pixels lie inside the rect.
			devRect = new XYRect(	lowDC.x,lowDC.y,upDC.x - lowDC.x + 1,
			                      upDC.y - lowDC.y + 1);
			devRect = makeScalarRect(devRect);
		}
		return devRect;
	}

	/**
	 * Returns a Vector of XYRect objects that represent the location of the annotation.
	 * The base class returns null.
	 * <p>
	 *
	 * @return                  a Vector containing rects for this annot
	 */
	public Vector getDevRects() {
		return null;
	}

	/**
	 * Returns the fill color value represented by this color.
	 *
	 * @return                  an Android color int with AARRGGBB byte order.
	 */
	public int getFillColor() {
		return 0;
	}

	/**
	 * Returns the flags associated with the annotation.
	 * <p>
	 *
	 * @return                  the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * Gets the PDF references for the fonts needed by annotations.
	 * This is only needed for annotations that create PDF DA entries.
	 *
	 * @return                  an array of PDF references for fonts
	 */
	public PDFRef[] getFontRefs() {
		return null;
	}

	/**
	 * Returns the group number for the type of annotation that generates
	 * multiple annot dictionaries to represent a single line.
	 * <p>
	 *
	 * @return                  the group (X) number of the annot
	 */
	public int getGroupNum() {
		return groupNum;
	}

	/**
	 * Returns the reference to the object this annot is in reply to.
	 * The base class returns null.
	 * <p>
	 *
	 * @return                  the reference to the object this annot
	 *                          is in reply to
	 */
	public PDFRef getIRTRef() {
		return null;
	}

	/**
	 * Returns the modification date of the annotation.
	 *
	 *
	 * @return                  The annotation modified date
	 */
	public long getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Returns the number of entries in the appearance reference array.
	 *
	 * @return                  the number of references
	 */
	public int getNumAppearanceRefs() {
		return 0;
	}

	/**
	 * Returns the number of entries in the fonts reference array.
	 *
	 * @return                  the number of references
	 */
	public int getNumFontRefs() {
		return 0;
	}

	/**
	 * Returns the page number location of the annotation.
	 * <p>
	 *
	 * @return                  the device page number where the annot is located
	 */
	public int getPageNum() {
		return pageNum;
	}

	/**
	 * Returns the reference to the popup annotation that this
	 * annotation is associated with.
	 * <p>
	 *
	 * @return                  the PDF reference to the popup annot
	 */
	public PDFRef getPopupRef() {
		return popupRef;
	}

	/**
	 * Returns the PDFRef associated with the annotation.
	 * <p>
	 *
	 * @return                  the PDF reference of the annot
	 */
	public PDFRef getRef() {
		return ref;
	}

	/**
	 * Returns the reflow rectangles for the annotation.
	 * <p>
	 *
	 * @return                  the reflow rectangles
	 */
	public Vector getReflowRects() {
		return null;
	}

	/**
	 * Returns the Vector of RenderObj objects that represent the annotation.
	 * <p>
	 *
	 * @return                  the annot's Vector of RenderObj objects
	 */
	public Vector getRenderObjs() {
		// An empty list is rebuilt on each call, so an annot that makes no objects rebuilds every
		// time it is asked.
		if (renderObjs.size() == 0) {
			createRenderObjs();
		}
		return renderObjs;
	}

	/**
	 * Returns the subject of the annotation.
	 * <p>
	 *
	 * @return                  the subject of the annot
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Returns the subtype for the specified internal type.
	 * <p>
	 *
	 * @param type              the type of annotation
	 * @return                  the PDF annot subtype
	 */
	protected int getSubtype(int type) {
		return PdfAnnot.SUBTYPE_UNKNOWN;
	}

	/**
	 * Returns the subtype name for this annotation.
	 *
	 * @return    the subtype name
	 */
	protected String getSubtypeName() {
		return "Unknown";
	}

	/**
	 * Returns the type for this annotation.
	 * <p>
	 *
	 * @return                  the general annot type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the user point associated with the annotation.
	 * <p>
	 *
	 * @return                  the coordinates associated with the annot
	 */
	public XYPoint getUserPoint() {
		final XYPoint ret = new XYPoint();
		final XYRect rect = getUserRect();
		// The corner returned depends on page rotation; any rotation other than 0, 90, 180 or 270
		// gives the point 0,0.
		if (rotate == 0) {
			ret.x = rect.x;
			ret.y = rect.y + rect.height;
		}
		else if (rotate == 90) {
			ret.x = rect.x;
			ret.y = rect.y;
		}
		else if (rotate == 180) {
			ret.x = rect.x - rect.width;
			ret.y = rect.y;
		}
		else if (rotate == 270) {
			ret.x = rect.x - rect.width;
			ret.y = rect.y + rect.height;
		}
		return ret;
	}

	/**
	 * Returns the user space rect that bounds the annotation, this is the
	 * rect value in the PDF annotation dictionary.
	 * <p>
	 *
	 * @return                  the bounding box containing the annot
	 */
	public XYRect getUserRect() {
		// Once a device rect is set it is the source of the user rect, so edits made in device
		// space are what get written.
		return this.devRect == null ? userRect : devToUserRect(this.devRect);
	}

	/**
	 * Returns whether or not the devRect has been assigned.
	 *
	 * @return                  true if the devRect has been assigned
	 */
	public boolean hasDevRect() {
		return this.devRect != null;
	}

	/**
	 * Returns the reference to the object that this object's annot
	 * is in reply to.
	 * <p>
	 *
	 * @return                  the referenced object
	 */
	public int inReplyTo() {
		return IRT_NONE;
	}

	/**
	 * Converts an integer into a float value.  The denominator indicates the scale.
	 *
	 * @param numerator         the numerator of the equation to be evaluated
	 *                          Float.toString(numerator / denominator)
	 * @param precision         the number of digits to the right of the decimal point
	 * @param denominator       the denominator of the equation to be evaluated as numerator / denominator
	 * @return                  the resulting string
	 */
	protected String intToFloatString(int numerator, int precision, int denominator) {
		// Equal values give exactly "1.0", so a full color channel is not written as a rounded
		// fraction.
		if (numerator == denominator) {
			return "1.0";
		}
		return fltToFloatString((float) numerator / denominator,precision);
	}

	/**
	 * Converts an integer value into a float value if the number
	 * has a fractional part.  If not, the integer is returned
	 * as a string.
	 *
	 * @param numerator         the numerator of the equation to be evaluated
	 *                          Float.toString(numerator / denominator)
	 * @param precision         the number of digits to the right of the decimal point
	 * @param denominator       the denominator of the equation to be evaluated as numerator / denominator
	 * @return                  the resulting string
	 */
	protected String intToNumberString(int numerator, int precision, int denominator) {
		final String temp = intToFloatString(numerator,precision,denominator);
		if (temp.endsWith(".0")) {
			return temp.substring(0,temp.indexOf('.'));
		}
		return temp;
	}

	/**
	 * Returns true if the annotation has been marked for deletion.
	 * Annotations marked for deletion will still be data in the document,
	 * but they will not appear to the user.
	 *
	 * @return                  whether the annotation has been marked for deletion
	 */
	public boolean isDeleted() {
		return (this.state & PdfAnnot.STATE_DELETED) != 0;
	}

	/**
	 * Returns whether for not this annotation is dirty.
	 *
	 * @return                  whether this annotation is dirty
	 */
	public boolean isDirty() {
		return (this.state & PdfAnnot.STATE_DIRTY) != 0;
	}

	/**
	 * Returns whether or not the annot should be displayed on the screen.
	 * <p>
	 *
	 * @return                  true if the annot should be displayed
	 */
	public boolean isDisplayable() {
		// Unknown types, hidden annots and ones marked deleted are not drawn.
		return this.type != PdfAnnot.UNKNOWN && !isHidden() && (this.state & PdfAnnot.STATE_DELETED) == 0;
	}

	/**
	 * Returns true if this annotation represents a drawing.
	 *
	 * @return                  true if this annotation represents a drawing
	 */
	public boolean isDrawing() {
		return false;
	}

	/**
	 * Returns true if the annotation is a form field.
	 * This method always returns false.
	 *
	 * @return                  false
	 */
	public boolean isFormField() {
		return false;
	}

	/**
	 * Returns whether or not the annot should be hidden.
	 * <p>
	 *
	 * @return                  true if the annot should be hidden
	 */
	public boolean isHidden() {
		return (this.flags & PdfAnnot.FLAGS_HIDDEN) != 0
		       || (this.flags & PdfAnnot.FLAGS_NO_VIEW) != 0;
	}

	/**
	 * Returns whether or not the annotation is a supported markup annotation.
	 * <p>
	 *
	 * @return                  true if the annotation is a supported markup
	 */
	public boolean isMarkup() {
		return this.subtype == PdfAnnot.SUBTYPE_FREETEXT
		    || this.subtype == PdfAnnot.SUBTYPE_HIGHLIGHT || this.subtype == PdfAnnot.SUBTYPE_LINE
		    || this.subtype == PdfAnnot.SUBTYPE_SQUARE || this.subtype == PdfAnnot.SUBTYPE_CIRCLE
		    || this.subtype == PdfAnnot.SUBTYPE_POLYGON || this.subtype == PdfAnnot.SUBTYPE_POLYLINE
		    || this.subtype == PdfAnnot.SUBTYPE_SQUIGGLY || this.subtype == PdfAnnot.SUBTYPE_STRIKEOUT
		    || this.subtype == PdfAnnot.SUBTYPE_INK
		    || this.subtype == PdfAnnot.SUBTYPE_TEXT
		    || this.subtype == PdfAnnot.SUBTYPE_CARET
		    || this.subtype == PdfAnnot.SUBTYPE_STAMP;
	}

	/**
	 * Returns whether or not the annot has just been created and
	 * therefore is new.
	 * <p>
	 *
	 * @return                  whether the annot is new or not
	 */
	public boolean isNew() {
		return (this.state & PdfAnnot.STATE_NEW) != 0;
	}

	/**
	 * Returns whether or not the touch zone of the annot should
	 * be selectable.
	 * <p>
	 *
	 * @return                  true it the annot is selectable
	 */
	public boolean isSelectable() {
		return this.type != PdfAnnot.UNKNOWN && !isHidden() && (this.state & PdfAnnot.STATE_DELETED) == 0;
	}

	/**
	 * Returns whether or not the object is a supported annot type.
	 * <p>
	 *
	 * @return                  true if the annot is supported
	 */
	public boolean isSupported() {
		return false;
	}

	/**
	 * Returns true if the PdfAnnot represents a text markup annotation.
	 *
	 * @return                  true if the PdfAnnot represents a text markup annotation
	 */
	public boolean isTextMarkup() {
		return false;
	}

	/**
	 * This method inverts the specified rect by making the height negative,
	 * and adding the height to the y value.  This results in converting
	 * the rect from one expressed on a coordinate system with increasing y
	 * values going up to a coordinate system with increasing y values
	 * going down.  Both rects have lower left and upper right coordinates.
	 *
	 * @param rect              XYRect to flip vertically
	 * @return                  the new rect with values inverted
	 */
	public XYRect makeInvertedRect(XYRect rect) {
		return new XYRect(rect.x, rect.y + rect.height, rect.width, -rect.height);
	}

	/**
	 * Produces a new XYRect that has positive width and height values.
	 * If the input has negative values, that part of the output is inverted
	 * from the input.
	 * <p>
	 *
	 * @param rect              the input rect
	 * @return                  the XYRect with the width and height values made scalar
	 */
	protected XYRect makeScalarRect(XYRect rect) {
		// The same object is returned when nothing needs flipping, so a caller that changes the
		// result may change the input.
		if (rect.width >= 0 && rect.height >= 0) {
			return rect; // nothing to be done
		}
		final XYRect temp = new XYRect();

		if (rect.width >= 0) {
			temp.x = rect.x;
			temp.width = rect.width;
		}
		else {
			temp.x = rect.x + rect.width;
			temp.width = -rect.width;
		}

		if (rect.height >= 0) {
			temp.y = rect.y;
			temp.height = rect.height;
		}
		else {
			temp.y = rect.y + rect.height;
			temp.height = -rect.height;
		}

		return temp;
	}

	/**
	 * Marks the annotation for deletion.
	 */
	public void markDeleted() {
		this.state |= PdfAnnot.STATE_DELETED;
	}

	/**
	 * Parses a PDF rect entry and returns the corresponding
	 * XYRect.  If the rect entry is missing or is not an array of four
	 * values, an exception is thrown.  This method is used by PDF subclasses.
	 * <p>
	 * 
	 * @param dict              the PDF dictionary containing the rect
	 * @param name              the key of the rect entry
	 * @return XYRect           the rect value contained in the annotation dictionary
	 * @exception Exception     the rect is not located
	 */
	protected XYRect parseRect(PDFDict dict, String name) {
		int xLow = 0, yLow = 0, xHigh = 0, yHigh = 0;
		try {
			XYRect uBBox;

			Object obj = dict.lookup(name);
			// Values are kept in hundredths of a point, rounded; an entry that is not a number
			// counts as 0, and width and height include both end points.
			if (obj instanceof PDFArray && ((PDFArray) obj).getLength() == 4) {
				Object rectObj = ((PDFArray) obj).get(0);
				if (rectObj instanceof Number) {
					xLow = (int) (((Number) rectObj).doubleValue() * 100 + 0.5);
				}

				rectObj = ((PDFArray) obj).get(1);
				if (rectObj instanceof Number) {
					yLow = (int) (((Number) rectObj).doubleValue() * 100 + 0.5);
				}

				rectObj = ((PDFArray) obj).get(2);
				if (rectObj instanceof Number) {
					xHigh = (int) (((Number) rectObj).doubleValue() * 100 + 0.5);
				}

				rectObj = ((PDFArray) obj).get(3);
				if (rectObj instanceof Number) {
					yHigh = (int) (((Number) rectObj).doubleValue() * 100 + 0.5);
				}

				uBBox = new XYRect(xLow,yLow,xHigh - xLow + 1,yHigh - yLow + 1);
			}
			else {
				throw new Exception("Bad bounding box for annotation");
			}
			return uBBox;
		}
		catch (final Throwable t) {
			// Any failure, including the bad box one, is rethrown unchecked so callers need not
			// declare it.
			throw PdfAnnot.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * Sets the appearance references used by the annotation.
	 * This is needed only by annots that contain AP subdictionary entries,
	 * or that use font references for tx fields.
	 *
	 * @param appearanceRefs    the array of PDF references to appearance streams
	 */
	public void setAppearanceRefs(PDFRef[] appearanceRefs) {}

	/**
	 * Sets the line width of the annotation.
	 *
	 * @param borderWidth       the width of the annotation's border
	 */
	public void setBorderWidth(float borderWidth) {}

	/**
	 * Sets the color of the annotation.
	 *
	 * @param aColor            the new color
	 */
	public void setColor(int aColor) {
		this.color = new PdfAnnot$PdfColor(this,aColor);
		this.state |= PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED;
		updateRenderObjsColor();
		this.annotList.markAnnotsModified();
	}

	/**
	 * Sets the contents of the annotation.
	 * <p>
	 *
	 * @param contents          the contents of the annot
	 */
	public void setContents(String contents) {
		// if the contents are locked, then return
		if ((this.flags & PdfAnnot.FLAGS_LOCKED_CONTENTS) != 0) {
			return;
		}

		if (contents == null) {
			this.contents = "";
		}
		else {
			this.contents = contents;
			this.contents = Utils.replace(contents, "\r\n", "\n");
			this.contents = Utils.replace(this.contents, "\r", "\n");
		}

		this.state |= PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED;
		createRenderObjs();
		annotList.markAnnotsModified();
	}

	/**
	 * Sets the XYRect value of the annotation.
	 *
	 * @param rect              the new rect, in device pixel space
	 */
	public void setDevRect(XYRect rect) {
		assignDevRect(makeScalarRect(rect));
		createRenderObjs();
		this.state |= PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED;
		annotList.markAnnotsModified();
	}

	/**
	 * Sets whether this annotation is dirty or not.
	 *
	 * @param dirty             whether to mark the annotation as dirty
	 */
	public void setDirty(boolean dirty) {
		if (dirty) {
			// A new annot is only marked dirty, since it is written as a whole and not as an edit.
			if ((this.state & PdfAnnot.STATE_NEW) == 0) {
				this.state |= PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED;
			}
			else {
				this.state |= PdfAnnot.STATE_DIRTY;
			}
		}
		else {
			// Clearing dirty also drops new and edited, so the annot then counts as saved.
			this.state &= ~(PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED | PdfAnnot.STATE_NEW);
		}
	}

	/**
	 * Set the fill color for an annotation.
	 *
	 * @param fillColor         the color
	 */
	public void setFillColor(int fillColor) {}

	/**
	 * Sets the font references used by the annotation.
	 * This is needed only by annots that contain DA entries.
	 *
	 * @param fontRefs          the array of PDF references to font streams
	 */
	public void setFontRefs(PDFRef[] fontRefs) {}

	/**
	 * Sets the group number of the annotation.
	 *
	 * @param num               the group number
	 */
	public void setGroupNum(int num) {
		groupNum = num;
	}

	/**
	 * Sets the modification date of the annotation.
	 *
	 * @param date              the new modification date
	 */
	public void setModifiedDate(long date) {
		modifiedDate = date;
		this.state |= PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED;
		this.annotList.markAnnotsModified();
	}

	/**
	 * Sets the opacity of the annotation.
	 *
	 * @param opacity           the opacity of the annot
	 */
	public void setOpacity(int opacity) {
		// Opacity comes in as 0 to 255 and is kept as a percent, rounded down; 128 gives 50.
		this.opacity = 100 * opacity / 255;
		this.state |= PdfAnnot.STATE_DIRTY | PdfAnnot.STATE_EDITED;
		updateRenderObjsColor();
		this.annotList.markAnnotsModified();
	}

	/**
	 * Sets the PDFRef for the annotation.
	 * <p>
	 *
	 * @param ref               the new PDF reference
	 */
	public void setRef(PDFRef ref) {
		this.ref = ref;
	}

	/**
	 * Sets the reflow rectangles.
	 *
	 * @param rects            the reflow rectangles
	 */
	public void setReflowRects(Vector rects) {}

	/**
	 * Method is invoked after setOpacity and setColor methods are called
	 * to update the graphic objects that represent the annot.
	 */
	protected void updateRenderObjsColor() {
		// An invalid color removes all render objects, so nothing is drawn for this annot.
		if (!color.isValid()) {
			renderObjs.removeAllElements();
			return;
		}
		final int colorVal = color.intValue();
		final double opac = (double) opacity / 100;
		final int len = renderObjs.size();
		for (int i = 0; i < len; ++i) {
			final RenderObj obj = (RenderObj) renderObjs.elementAt(i);
			if (obj instanceof PdfAnnot$DebugPathObj) { // don't update debugging path objects
				continue;
			}
			obj.color = colorVal;
			obj.setFillOpacity(opac);
		}
	}

	/**
	 * Converts the specified user space rect into device pixel coordinates.
	 *
	 * @param userRect          the user space rect to convert
	 * @return                  the device pixel space rect
	 */
	protected XYRect userToDevRect(XYRect userRect) {
		final CpdfRender render = annotList.getPdfRender();
		final XYPoint lowUC = render.cvtScaledUserToDev(userRect.x, userRect.y, pageNum);
		final XYPoint upUC = render.cvtScaledUserToDev(userRect.x + userRect.width, userRect.y
		                                                                            + userRect.height,
		    pageNum);
		final XYRect devRect = new XYRect(lowUC.x, lowUC.y, upUC.x - lowUC.x, upUC.y - lowUC.y);
		return makeScalarRect(devRect);
	}

	/**
	 * Returns the annotation in dictionary format ready to
	 * write out to file.
	 *
	 * @return                  the annot dictionary as a byte array
	 */
	public byte[] write() throws IOException {
		final ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		final DataOutputStream dOutStr = new DataOutputStream(outStr);

		dOutStr.writeBytes(Integer.toString(ref.getNum()));
		dOutStr.write(' ');
		dOutStr.writeBytes(Integer.toString(ref.getGen()));
		dOutStr.writeBytes(" obj\n");

		dOutStr.writeBytes("<<");
		dOutStr.writeBytes("/Type/Annot");

		// write the subtype and bounding box
		dOutStr.writeBytes("/Subtype/");
		dOutStr.writeBytes(this.getSubtypeName());
		// The rect is written from getUserRect, so a device rect set later wins over the one read
		// from the file.
		writeRect(dOutStr,"/Rect",getUserRect());

		// write the date and annot name if they exist
		if (modifiedDate != 0) {
			dOutStr.writeBytes("/M");
			dOutStr.writeBytes(PdfAnnot.longToPdfDate(modifiedDate));
		}
		// The name goes out between parentheses as it stands, with no escaping.
		if (annotName != null && annotName.length() > 0) {
			dOutStr.writeBytes("/NM(");
			dOutStr.writeBytes(annotName);
			dOutStr.write(')');
		}

		// write the color and flags
		if (color.isValid()) {
			dOutStr.writeBytes("/C");
			dOutStr.writeBytes(color.toPDFString());
		}
		if (flags != 0) {
			dOutStr.writeBytes("/F ");
			dOutStr.writeBytes(Integer.toString(flags));
		}

		// write the contents
		final String contentsStr = getContents();
		if (contentsStr.length() > 0) {
			dOutStr.writeBytes("/Contents(");
			// Contents are escaped so parentheses, backslashes and non ASCII text stay inside the
			// string literal.
			dOutStr.write(PdfAnnot.formatContentString(contentsStr));
			dOutStr.write(')');
		}

		// write the parent reference
		if (parentRef != null) {
			dOutStr.writeBytes("/P ");
			dOutStr.writeBytes(parentRef.toString());
		}

		// write the popup reference, if one exists
		if (popupRef != null) {
			dOutStr.writeBytes("/Popup ");
			dOutStr.writeBytes(popupRef.toString());
		}

		// write specific subtype entries, each subclass implements this
		// differently
		writeSubtypeEntries(dOutStr);

		dOutStr.writeBytes(">>\n");
		dOutStr.writeBytes("endobj\n");
		dOutStr.flush();
		dOutStr.close();
		outStr.flush();
		outStr.close();
		return outStr.toByteArray();
	}

	/**
	 * Writes the font object with the specified index.  The base class
	 * writes nothing.
	 *
	 * @param index             the index of the object to write
	 * @return                  the font object as a byte array
	 */
	public byte[] writeFontObject(int index) throws IOException {
		return new byte[0];
	}

	/**
	 * Writes the object header for the PDF reference to the supplied buffer.
	 *
	 * @param buffer            the buffer to append to
	 * @param ref               the reference to write
	 */
	protected void writeObjectHeader(StringBuffer buffer, PDFRef ref) {
		buffer.append(ref.getNum());
		buffer.append(' ');
		buffer.append(ref.getGen());
		buffer.append(" obj\n");
	}

	/**
	 * Writes out a rect in PDF format using the specified rect and key text string.
	 * <p>
	 *
	 * @param dOutStr           the output stream
	 * @param keyName           the key name of the rect entry
	 * @param rect              the XYRect to write
	 * @exception IOException   on write errors
	 */
	protected void writeRect(DataOutputStream dOutStr, String keyName, XYRect rect)
	    throws IOException {
		dOutStr.writeBytes(keyName);
		dOutStr.write('[');
		dOutStr.writeBytes(intToFloatString(rect.x,4,100));
		dOutStr.write(' ');
		dOutStr.writeBytes(intToFloatString(rect.y,4,100));
		dOutStr.write(' ');
		dOutStr.writeBytes(intToFloatString(rect.x + rect.width,4,100));
		dOutStr.write(' ');
		dOutStr.writeBytes(intToFloatString(rect.y + rect.height,4,100));
		dOutStr.write(']');
	}

	/**
	 * Writes out a rect in PDF format using the specified rect and key text string.
	 * <p>
	 *
	 * @param buffer            the buffer to write to
	 * @param keyName           the key name of the rect entry
	 * @param rect              the XYRect to write
	 */
	protected void writeRect(StringBuffer buffer, String keyName, XYRect rect) {
		buffer.append(keyName);
		buffer.append('[');
		buffer.append(intToFloatString(rect.x,4,100));
		buffer.append(' ');
		buffer.append(intToFloatString(rect.y,4,100));
		buffer.append(' ');
		buffer.append(intToFloatString(rect.x + rect.width,4,100));
		buffer.append(' ');
		buffer.append(intToFloatString(rect.y + rect.height,4,100));
		buffer.append(']');
	}

	/**
	 * Writes the annotation subobject with the specified index.  This is overriden
	 * by annotations that create sub objects.
	 *
	 * @param index             the index of the object to write
	 * @return                  the sub object as a byte array
	 */
	public byte[] writeSubObject(int index) throws IOException {
		return new byte[0];
	}

	/**
	 * Writes out the entries specific to the subtype.  The base class writes
	 * nothing; subclasses override this method to write out their specific
	 * entries.  This method is called before the dictionary closes.
	 * <p>
	 *
	 * @param dOutStr           the output stream
	 * @exception IOException   on write errors
	 */
	protected void writeSubtypeEntries(DataOutputStream dOutStr) throws IOException {}

	/**
	 * Rethrows the specified throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked throwable leave the method without being wrapped; the
		// return type only lets callers write throw.
		throw (T) thrown;
	}
}
