/*
 * Stores the colour as a 24-bit RGB int and converts between it and the six-digit hex attribute;
 * it needs no theme, so transformWith returns itself.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

/**
 * A color by its red, green and blue (a:srgbClr val="RRGGBB").
 */
public class SrgbColor extends Color {
	private int rgb;

	public SrgbColor(XmlPullParser parser) {
		super(parser);
	}

	public SrgbColor(int rgb) {
		super(new TypedElementTag("a", "srgbClr"));
		// Masking drops the alpha: 0x80FF8000 is stored as 0xFF8000.
		this.rgb = rgb & 0xFFFFFF;
	}

	@Override
	public Color transformWith(ColorTransformer transformer) {
		return this;
	}

	@Override
	public Integer getColorValue() {
		// The value is always fully opaque: 0xFF8000 gives 0xFFFF8000.
		return Integer.valueOf(0xFF000000 | rgb);
	}

	@Override
	public Hashtable getAttributes() {
		Hashtable attributes = new Hashtable();
		// Written in upper case and zero-padded to six digits: 0x00FF80 is written as 00FF80.
		attributes.put("val", String.format("%06X", rgb));
		return attributes;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		if (name.equals("val")) {
			rgb = Integer.parseInt(value, 16);
		}
	}
}
