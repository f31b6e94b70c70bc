/*
 * Reads a picture tile's a:tile attributes as typed values. Numeric ones are parsed to Integer and
 * the rest are returned as text, and every missing attribute gives null.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * A picture repeated over its frame (a:tile): scales sx, sy (1000ths of a percent), offsets tx, ty
 * (EMU), flip (x, y, xy) and alignment (tl, ctr, br...).
 */
public class Tile extends XSLFRoundtripContainer {

	public Tile(XmlPullParser parser) {
		super(parser);
	}

	public Tile() {
		super(new TypedElementTag("a", "tile"));
	}

	/**
	 * The text must be a plain integer, or Integer.valueOf throws NumberFormatException. For
	 * example, sx="50000" is a horizontal scale of 50 percent.
	 */
	private Integer get(String name) {
		String v = getAttributeValue(name);
		return v == null ? null : Integer.valueOf(v);
	}

	public final Integer getScaleX() {
		return get("sx");
	}

	public final Integer getScaleY() {
		return get("sy");
	}

	public final Integer getOffsetX() {
		return get("tx");
	}

	public final Integer getOffsetY() {
		return get("ty");
	}

	public final String getFlip() {
		return getAttributeValue("flip");
	}

	public final String getAlignment() {
		return getAttributeValue("algn");
	}
}
