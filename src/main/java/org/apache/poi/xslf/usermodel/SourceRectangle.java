/*
 * Reads the crop offsets of a picture's a:srcRect element as integers. Each getter reads one
 * attribute, and a missing attribute gives null rather than zero.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * The part of a picture that shows (a:srcRect): crops l, t, r, b in 1000ths of a
 * percent of the size; null when not given.
 */
public class SourceRectangle extends XSLFRoundtripContainer {

	public SourceRectangle(XmlPullParser parser) {
		super(parser);
	}

	/**
	 * Makes a new, empty a:srcRect element with no crop attributes, so every getter returns null
	 * until attributes are set.
	 */
	public SourceRectangle() {
		super(new TypedElementTag("a", "srcRect"));
	}

	/**
	 * The text must be a plain integer, or Integer.valueOf throws NumberFormatException. For
	 * example, l="25000" gives a left crop of 25 percent.
	 */
	private Integer get(String name) {
		String v = getAttributeValue(name);
		return v == null ? null : Integer.valueOf(v);
	}

	public final Integer getLeft() {
		return get("l");
	}

	public final Integer getTop() {
		return get("t");
	}

	public final Integer getRight() {
		return get("r");
	}

	public final Integer getBottom() {
		return get("b");
	}
}
