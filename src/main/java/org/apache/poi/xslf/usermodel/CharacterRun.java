/*
 * Wraps one a:r element and reads or edits its text and formatting through its a:rPr and a:t
 * children. Getters never add elements, so a run without a:rPr reads as plain, inherited
 * formatting. Setters go through properties(), which creates a:rPr at the front on first use. Text
 * access goes through textElement(), which appends an a:t when there is none, so the children keep
 * the order a:rPr, then a:t.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.XmlElementFactory;

/**
 * A run of text with one formatting (a:r): run properties (a:rPr) and the text (a:t).
 */
public class CharacterRun extends XSLFRoundtripContainer {

	public CharacterRun(XmlPullParser parser) {
		super(parser);
	}

	/** An empty run with the properties of model (may be null). */
	static CharacterRun create(CharacterRun model) {
		// The model's a:rPr is written out as markup and parsed again, so the new run gets its own
		// copy and later edits to either run stay apart.
		StringBuilder xml = new StringBuilder("<a:r>");
		if (model != null && model.getChild("a:rPr") != null) {
			model.getChild("a:rPr").write(xml);
		}
		xml.append("<a:t></a:t></a:r>");
		return (CharacterRun) XmlElementFactory.parse(xml.toString());
	}

	private XSLFRoundtripContainer textElement() {
		XSLFRoundtripContainer t = (XSLFRoundtripContainer) getChild("a:t");
		// A run without a:t gets an empty one appended, so getText and setText always have an
		// element to work on.
		if (t == null) {
			t = (XSLFRoundtripContainer) XmlElementFactory.parse("<a:t></a:t>");
			insertChild(t, -1);
		}
		return t;
	}

	public final String getText() {
		String text = textElement().getElementText();
		return text == null ? "" : text;
	}

	public final void setText(String text) {
		textElement().setElementText(text);
	}

	private XSLFRoundtripContainer properties() {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		if (rPr == null) {
			// a:rPr goes in at index 0 because it must come before a:t, and it starts with lang
			// en-US.
			rPr = (XSLFRoundtripContainer) XmlElementFactory.parse("<a:rPr lang=\"en-US\"/>");
			insertChild(rPr, 0);
		}
		return rPr;
	}

	private boolean flag(String name) {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		String v = rPr == null ? null : rPr.getAttributeValue(name);
		// Only "1" or "true" count as set; a missing a:rPr or a missing attribute reads as false.
		return "1".equals(v) || "true".equals(v);
	}

	public final boolean isBold() {
		return flag("b");
	}

	public final void setBold(boolean bold) {
		properties().setAttributeValue("b", bold ? "1" : "0");
	}

	public final boolean isItalic() {
		return flag("i");
	}

	public final void setItalic(boolean italic) {
		properties().setAttributeValue("i", italic ? "1" : "0");
	}

	public final boolean isUnderlined() {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		String u = rPr == null ? null : rPr.getAttributeValue("u");
		// Any kind but none counts, so u="dbl" is underlined.
		return u != null && !u.equals("none");
	}

	public final void setUnderlined(boolean underlined) {
		properties().setAttributeValue("u", underlined ? "sng" : "none");
	}

	/** Font size in points, 0 when inherited. */
	public final float getFontSize() {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		String sz = rPr == null ? null : rPr.getAttributeValue("sz");
		// sz holds hundredths of a point, so "1850" gives 18.5.
		return sz == null ? 0 : Integer.parseInt(sz) / 100f;
	}

	public final void setFontSize(float points) {
		// The size is rounded to hundredths, so 10.333 points is stored as "1033".
		properties().setAttributeValue("sz", String.valueOf(Math.round(points * 100)));
	}

	/** The RGB of a plain solid text color, null when inherited or themed. */
	public final Integer getColor() {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		return rPr == null ? null : AbstractShape.solidColor((XSLFRoundtripContainer) rPr.getChild("a:solidFill"));
	}

	public final void setColor(int rgb) {
		XSLFRoundtripContainer rPr = properties();
		// Only one fill may stand in a:rPr, so every fill kind is removed before the new
		// a:solidFill goes in. rgb & 0xFFFFFF drops the top byte, so 0xFF336699 is written as
		// 336699. The fill goes at index 1 when a:ln exists and at 0 otherwise.
		for (String fill : new String[] {"a:noFill", "a:solidFill", "a:gradFill", "a:blipFill", "a:pattFill", "a:grpFill"}) {
			if (rPr.getChild(fill) != null) {
				rPr.removeChild(rPr.getChild(fill));
			}
		}
		// a:ln comes before the fill in a:rPr
		rPr.insertChild(XmlElementFactory.parse("<a:solidFill><a:srgbClr val=\"" + String.format("%06X", rgb & 0xFFFFFF) + "\"/></a:solidFill>"),
				rPr.getChild("a:ln") == null ? 0 : 1);
	}

	/** The typeface (a:latin), null when inherited. */
	public final String getFontName() {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		XSLFRoundtripContainer latin = rPr == null ? null : (XSLFRoundtripContainer) rPr.getChild("a:latin");
		return latin == null ? null : latin.getAttributeValue("typeface");
	}

	/** The run properties (a:rPr), made when there are none. */
	public final CharacterRunProperties getProperties() {
		// The cast holds only when the a:rPr that was read or created is a CharacterRunProperties
		// object.
		return (CharacterRunProperties) properties();
	}

	/** Struck through (a strike kind other than noStrike). */
	public final boolean isStruck() {
		XSLFRoundtripContainer rPr = (XSLFRoundtripContainer) getChild("a:rPr");
		String strike = rPr == null ? null : rPr.getAttributeValue("strike");
		// Any kind but noStrike, such as sngStrike, counts; a missing attribute reads as false.
		return strike != null && !strike.equals("noStrike");
	}
}
