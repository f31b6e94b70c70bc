/*
 * One class serves every color-modifier element. The tag name tells which modifier it is, and the
 * val attribute is kept as its raw string, so it is written back exactly as read while getValue
 * parses it on demand.
 */
package org.apache.poi.xslf.model.effect.color;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFFullRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * A change applied to a color (a:tint, a:shade, a:alpha, a:lumMod, a:lumOff, a:satMod, ...): the
 * element name says which, "val" how much, in 1000ths of a percent.
 */
public class ColorEffect extends XSLFFullRoundtripContainer {
	private String val;

	public ColorEffect(XmlPullParser parser) {
		super(parser);
	}

	public final String getName() {
		// Strips the prefix: "a:lumMod" gives "lumMod", and a tag without a colon is returned
		// whole.
		int colon = tagName.indexOf(':');
		return colon < 0 ? tagName : tagName.substring(colon + 1);
	}

	public final Integer getValue() {
		// The value is parsed on each call, so a non-integer val throws NumberFormatException here
		// rather than when it is read.
		return val == null ? null : Integer.valueOf(val);
	}

	@Override
	public Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();
		if (val != null) {
			hashtable.put("val", val);
		}
		return hashtable;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		if (name.equals("val")) {
			val = value;
		}
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
