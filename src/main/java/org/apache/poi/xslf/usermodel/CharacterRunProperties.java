/*
 * Edits an a:rPr element in place. Flags and sizes are written as attributes, while the typeface
 * and the color are child elements placed with indexAfter, so each lands after the siblings that
 * must come before it.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.Color;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.XmlElementFactory;

/**
 * The properties of a run of text (a:rPr): bold, italic, underline, strike, size, color,
 * typeface.
 */
public class CharacterRunProperties extends XSLFRoundtripContainer {

	public CharacterRunProperties(XmlPullParser parser) {
		super(parser);
	}

	/** Bold. */
	public final void setBold(Boolean bold) {
		// The Boolean is unboxed, so it must not be null; true writes "1" and false writes "0".
		setAttributeValue("b", bold.booleanValue() ? "1" : "0");
	}

	/** Italic. */
	public final void setItalic(Boolean italic) {
		setAttributeValue("i", italic.booleanValue() ? "1" : "0");
	}

	/** Underline kind: sng, dbl, none... */
	public final void setUnderline(String underline) {
		setAttributeValue("u", underline);
	}

	/** Struck through (one line) or not. */
	public final void setStrike(Boolean strike) {
		setAttributeValue("strike", strike.booleanValue() ? "sngStrike" : "noStrike");
	}

	/** Size in hundredths of a point. */
	public final void setSize(Float size) {
		// The value is already in hundredths and is only rounded, so 1850.4 becomes "1850".
		setAttributeValue("sz", String.valueOf(Math.round(size.floatValue())));
	}

	/** The latin typeface (a:latin), after the line, fill and effects. */
	public final void setTypeface(String typeface) {
		XSLFRoundtripContainer latin = (XSLFRoundtripContainer) getChild("a:latin");
		if (latin == null) {
			latin = (XSLFRoundtripContainer) XmlElementFactory.parse("<a:latin/>");
			// A new a:latin goes right after the last of the listed siblings that is present, or
			// first when none of them is.
			insertChild(latin, indexAfter("a:ln", "a:noFill", "a:solidFill", "a:gradFill", "a:blipFill", "a:pattFill", "a:grpFill",
					"a:effectLst", "a:effectDag", "a:highlight", "a:uLnTx", "a:uLn", "a:uFillTx", "a:uFill"));
		}
		latin.setAttributeValue("typeface", typeface);
	}

	/** A solid text color of this RGB, in place of the fill there was (it stands after a:ln). */
	public final void setColor(Color color) {
		// Every existing fill kind is removed first so that only the new solid fill remains; the
		// alpha byte of the color value is masked off.
		for (String fill : new String[] {"a:noFill", "a:solidFill", "a:gradFill", "a:blipFill", "a:pattFill", "a:grpFill"}) {
			if (getChild(fill) != null) {
				removeChild(getChild(fill));
			}
		}
		insertChild(XmlElementFactory.parse("<a:solidFill><a:srgbClr val=\"" + String.format("%06X", color.getColorValue().intValue() & 0xFFFFFF)
				+ "\"/></a:solidFill>"), indexAfter("a:ln"));
	}

	private int indexAfter(String... tags) {
		// Returns one past the position of the last child whose tag matches any of the given
		// names, or 0 when none matches: for children a:ln, a:solidFill, a:effectLst and tags a:ln
		// and a:solidFill, the result is 2.
		int at = 0;
		for (int i = 0; i < getChildren().size(); i++) {
			String tag = ((org.apache.poi.commonxml.model.XPOIStubObject) getChildren().get(i)).getTagName();
			for (String t : tags) {
				if (tag.equals(t)) {
					at = i + 1;
				}
			}
		}
		return at;
	}
}
