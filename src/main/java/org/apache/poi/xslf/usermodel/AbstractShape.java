/*
 * Gives a p:sp, p:pic or p:cxnSp element typed access to its parts by looking its children up by
 * tag: p:nvPicPr, p:blipFill, p:spPr and p:txBody. The setters keep children in schema order
 * through put, which reuses an old part's slot or clamps a default index. Fill and line colors are
 * read from a:solidFill/a:srgbClr inside p:spPr and written by swapping the one fill element
 * there. The two factories build a shape or picture from an XML template and then size it, and the
 * text calls go straight to the text body.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.Blip;
import org.apache.poi.xslf.model.ShapeProperties;
import org.apache.poi.xslf.model.geom.PrstGeom;
import org.apache.poi.xslf.model.nonvisual.NonVisualPropSpPic;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import com.qo.android.quickpoint.painter.XBlipFill;

import unnamed.TypedElementTag;
import unnamed.XmlElementFactory;

/**
 * A shape, picture or connector (p:sp, p:pic, p:cxnSp): shape properties (p:spPr) with its
 * transform, geometry, fill and line, and for shapes a text body.
 */
public class AbstractShape extends Frame {

	public AbstractShape(XmlPullParser parser) {
		super(parser);
	}

	public AbstractShape(TypedElementTag tag) {
		super(tag);
	}

	/** A picture's non-visual properties (p:nvPicPr), null when it has none. */
	public final NonVisualPropSpPic getNonVisualProperties() {
		Object c = getChild("p:nvPicPr");
		// An instanceof test is used instead of a cast, so a p:nvPicPr parsed as another class
		// reads as absent.
		return c instanceof NonVisualPropSpPic ? (NonVisualPropSpPic) c : null;
	}

	/** Sets the non-visual properties; they come first. */
	public final void setNonVisualProperties(NonVisualPropSpPic properties) {
		put("p:nvPicPr", properties, 0);
	}

	/** Sets the picture fill; it follows the non-visual properties. */
	public final void setBlipFill(XBlipFill fill) {
		// With no p:nvPicPr, the fill goes first; either way, an existing p:blipFill keeps its own
		// place.
		put("p:blipFill", fill, getChild("p:nvPicPr") == null ? 0 : 1);
	}

	/** The shape properties (p:spPr), a new empty one when the shape has none yet. */
	public final ShapeProperties getShapePropertiesOrNew() {
		Object c = getChild("p:spPr");
		// The new object is not attached; it only becomes part of the shape through
		// setShapeProperties.
		return c instanceof ShapeProperties ? (ShapeProperties) c : new ShapeProperties();
	}

	/** Sets the shape properties; they follow the non-visual properties and the picture fill. */
	public final void setShapeProperties(ShapeProperties properties) {
		int at = 0;
		for (int i = 0; i < getChildren().size(); i++) {
			String tag = ((XPOIStubObject) getChildren().get(i)).getTagName();
			// Finds the slot after the last non-visual part or picture fill: [p:nvPicPr,
			// p:blipFill] gives 2, [p:nvSpPr] gives 1, and no children gives 0.
			if (tag.startsWith("p:nv") || tag.equals("p:blipFill")) {
				at = i + 1;
			}
		}
		put("p:spPr", properties, at);
	}

	/** The shape properties as they are, null when there are none. */
	public final ShapeProperties getShapeProperties() {
		Object c = getChild("p:spPr");
		return c instanceof ShapeProperties ? (ShapeProperties) c : null;
	}

	private void put(String tag, XPOIStubObject child, int at) {
		XPOIStubObject old = getChild(tag);
		if (old != null) {
			// A part already present keeps its index. Otherwise the default is clamped to the
			// size, because List.add rejects an index beyond it.
			at = getChildren().indexOf(old);
			removeChild(old);
		}
		insertChild(child, Math.min(at, getChildren().size()));
	}

	/** A new preset shape (rect, ellipse, triangle, ...) with an empty text body; frame in points. */
	public static AbstractShape createAutoShape(int id, String preset, int left, int top, int width, int height) {
		// Only preset and blipId are escaped, since id is an int. The cast throws
		// ClassCastException unless the factory returns an AbstractShape for p:sp.
		AbstractShape shape = (AbstractShape) XmlElementFactory.parse("<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"Shape " + id
				+ "\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/></a:xfrm>"
				+ "<a:prstGeom prst=\"" + XPOIStubObject.escape(preset) + "\"><a:avLst/></a:prstGeom>"
				+ "<a:solidFill><a:srgbClr val=\"4F81BD\"/></a:solidFill><a:ln><a:solidFill><a:srgbClr val=\"385D8A\"/></a:solidFill></a:ln>"
				+ "</p:spPr><p:txBody><a:bodyPr rtlCol=\"0\" anchor=\"ctr\"/><a:lstStyle/><a:p><a:endParaRPr lang=\"en-US\"/></a:p></p:txBody></p:sp>");
		// The template carries a zero a:off and a:ext for setBounds to overwrite.
		shape.setBounds(left, top, width, height);
		return shape;
	}

	/** A new picture showing the image of relationship blipId; frame in points. */
	public static AbstractShape createPicture(int id, String blipId, int left, int top, int width, int height) {
		AbstractShape picture = (AbstractShape) XmlElementFactory.parse("<p:pic><p:nvPicPr><p:cNvPr id=\"" + id + "\" name=\"Picture " + id
				+ "\"/><p:cNvPicPr><a:picLocks noChangeAspect=\"1\"/></p:cNvPicPr><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\""
				+ XPOIStubObject.escape(blipId) + "\"/><a:stretch><a:fillRect/></a:stretch></p:blipFill><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/>"
				+ "<a:ext cx=\"0\" cy=\"0\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr></p:pic>");
		picture.setBounds(left, top, width, height);
		return picture;
	}

	private XSLFRoundtripContainer properties() {
		return (XSLFRoundtripContainer) getChild("p:spPr");
	}

	/** The text body, null for pictures and connectors. */
	public final TextBody getTextBody() {
		return (TextBody) getChild("p:txBody");
	}

	/** Whether the shape holds text (a text body); pictures and connectors do not. */
	public final boolean hasTextBody() {
		return getTextBody() != null;
	}

	/** The preset geometry name (rect, ellipse, ...), null for custom geometry. */
	public final String getGeometry() {
		XSLFRoundtripContainer spPr = properties();
		Object geom = spPr == null ? null : spPr.getChild("a:prstGeom");
		if (geom instanceof PrstGeom) {
			return ((PrstGeom) geom).prst;
		}
		// An a:prstGeom read as a generic container still yields its prst attribute; with no
		// a:prstGeom the result is null.
		return geom == null ? null : ((XSLFRoundtripContainer) geom).getAttributeValue("prst");
	}

	/** The RGB of a plain solid fill, null when the fill is none, themed or another kind. */
	public final Integer getFillColor() {
		XSLFRoundtripContainer spPr = properties();
		return spPr == null ? null : solidColor((XSLFRoundtripContainer) spPr.getChild("a:solidFill"));
	}

	public final boolean hasNoFill() {
		XSLFRoundtripContainer spPr = properties();
		return spPr != null && spPr.getChild("a:noFill") != null;
	}

	/** The RGB of a plain solid outline, null when there is none of that kind. */
	public final Integer getLineColor() {
		XSLFRoundtripContainer spPr = properties();
		XSLFRoundtripContainer ln = spPr == null ? null : (XSLFRoundtripContainer) spPr.getChild("a:ln");
		return ln == null ? null : solidColor((XSLFRoundtripContainer) ln.getChild("a:solidFill"));
	}

	static Integer solidColor(XSLFRoundtripContainer solidFill) {
		XSLFRoundtripContainer rgb = solidFill == null ? null : (XSLFRoundtripContainer) solidFill.getChild("a:srgbClr");
		String val = rgb == null ? null : rgb.getAttributeValue("val");
		// Parses six hex digits and forces the alpha byte, so "336699" gives 0xFF336699. As a
		// result a solid fill never yields 0, which getColorValues relies on to mean no fill.
		return val == null ? null : Integer.valueOf(0xFF000000 | Integer.parseInt(val, 16));
	}

	/** Replaces the fill with a solid RGB color. */
	public final void setFillColor(int rgb) {
		// Only the low 24 bits are written, as six upper-case hex digits: 0xFF336699 becomes
		// "336699".
		setFill("<a:solidFill><a:srgbClr val=\"" + String.format("%06X", rgb & 0xFFFFFF) + "\"/></a:solidFill>");
	}

	/** The shape's own fill: its solid RGB, 0 for no fill, null when the fill is the style's or another kind. */
	public final unnamed.ColorValues getColorValues() {
		unnamed.ColorValues values = new unnamed.ColorValues();
		// An explicit a:noFill wins and reads as 0; a fill of another kind, or none at all, reads
		// as null.
		values.fillColor = hasNoFill() ? Integer.valueOf(0) : getFillColor();
		return values;
	}

	/** Gives the shape the fill of the values (see getColorValues). */
	public final void setColorValues(unnamed.ColorValues values) {
		// null removes the fill element, 0 writes a:noFill, and any other value writes a solid
		// color from its low 24 bits.
		setFill(values.fillColor == null ? null : values.fillColor.intValue() == 0 ? "<a:noFill/>"
				: "<a:solidFill><a:srgbClr val=\"" + String.format("%06X", values.fillColor.intValue() & 0xFFFFFF) + "\"/></a:solidFill>");
	}

	/** Replaces the fill element with the one of the XML (none: the style's fill shows). */
	private void setFill(String xml) {
		XSLFRoundtripContainer spPr = properties();
		// -1 means append, which happens when spPr has neither a fill nor a geometry.
		int at = -1;
		for (int i = 0; i < spPr.getChildren().size(); i++) {
			String tag = ((XPOIStubObject) spPr.getChildren().get(i)).getTagName();
			// The first child whose tag ends in Fill, such as a:solidFill or a:noFill, is removed
			// and its slot reused; the loop stops there.
			if (tag.endsWith("Fill")) {
				spPr.getChildren().remove(i);
				at = i;
				break;
			}
			// With no fill present, the new one goes right after the geometry: for [a:xfrm,
			// a:prstGeom, a:ln], at becomes 2, so the fill lands before a:ln.
			if (tag.equals("a:prstGeom") || tag.equals("a:custGeom")) {
				at = i + 1;
			}
		}
		// With null, the old fill stays removed and nothing takes its place.
		if (xml != null) {
			spPr.insertChild(XmlElementFactory.parse(xml), at);
		}
	}

	/** The picture's image (p:blipFill/a:blip), null for shapes without one. */
	public final Blip getBlip() {
		Object blipFill = getChild("p:blipFill");
		return blipFill instanceof XBlipFill ? ((XBlipFill) blipFill).getBlip() : null;
	}

	/** Paragraph number index of the text. */
	public final Paragraph getParagraph(int index) {
		// Works only on shapes with a text body, because getTextBody's result is used directly.
		return getTextBody().getParagraphs().get(index);
	}

	/** Puts paragraph p in place of paragraph number index of the text. */
	public final void setParagraph(Paragraph p, int index) {
		getTextBody().setParagraph(p, index);
	}

	/** Replaces the paragraphs of the text. */
	public final void setParagraphs(java.util.List<Paragraph> paragraphs) {
		getTextBody().setParagraphs(paragraphs);
	}

	private unnamed.ShapeValue value;

	/** Puts a value on the shape (ShapeValueUndoable). */
	public final void setShapeValue(unnamed.ShapeValue value) {
		this.value = value;
	}

	/** The value put on the shape last, null when none was. */
	public final unnamed.ShapeValue getShapeValue() {
		return value;
	}

	/** Whether this is a picture (p:pic). */
	public final boolean isPicture() {
		return getTagName().equals("p:pic");
	}

	/** The bounds the shape's effects reach, in points: its bounds as its properties were last prepared. */
	public final android.graphics.RectF getEffectBounds() {
		return new android.graphics.RectF(getShapeProperties().getBounds());
	}

	/** Text typed into the shape in place and not yet in its text body, null when there is none. */
	public final unnamed.ShapeTextBody getTypedTextBody() {
		return null;
	}

	/** The paragraphs of the text. */
	public final java.util.List<Paragraph> getParagraphs() {
		return getTextBody().getParagraphs();
	}

	/** The shape's effects (a:effectLst of its properties), null when it has none. */
	public final XPOIStubObject getEffectList() {
		ShapeProperties spPr = getShapeProperties();
		return spPr == null ? null : spPr.getChild("a:effectLst");
	}

	/** Whether the shape has text to show. */
	public final boolean hasText() {
		// False for pictures and connectors, and for a text body whose text is empty.
		return getTextBody() != null && getTextBody().getText().length() > 0;
	}

	/** The picture fill of a picture (p:blipFill), null when there is none. */
	public final XBlipFill getBlipFill() {
		Object c = getChild("p:blipFill");
		return c instanceof XBlipFill ? (XBlipFill) c : null;
	}

	/** The slide the shape stands on, null when it stands on none. */
	public final AbstractSlide getSlide() {
		XPOIStubObject p = getParent();
		// Climbs through groups and the shape tree to the first AbstractSlide; a shape that is not
		// attached returns null.
		while (p != null && !(p instanceof AbstractSlide)) {
			p = p.getParent();
		}
		return (AbstractSlide) p;
	}
}
