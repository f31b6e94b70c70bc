/*
 * Reads the l, t, r and b attributes of an a:fillRect element as integers, with one accessor per
 * side.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Where a stretched picture is placed in its frame (a:fillRect): insets l, t, r, b in 1000ths of a
 * percent of the size; null when not given.
 */
public class FillRectangle extends XSLFRoundtripContainer {

	public FillRectangle(XmlPullParser parser) {
		super(parser);
	}

	public FillRectangle() {
		super(new TypedElementTag("a", "fillRect"));
	}

	private Integer get(String name) {
		String v = getAttributeValue(name);
		// An absent attribute gives null rather than 0; a value that is not a whole number makes
		// Integer.valueOf throw NumberFormatException.
		return v == null ? null : Integer.valueOf(v);
	}

	public final Integer getTop() {
		return get("t");
	}

	public final Integer getLeft() {
		return get("l");
	}

	public final Integer getRight() {
		return get("r");
	}

	public final Integer getBottom() {
		return get("b");
	}
}
