/*
 * Holds a theme colour name. transformWith puts the resolved value into a separate copy and leaves
 * the original's value null, so callers must use the returned colour.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

/**
 * A theme color by name (a:schemeClr val="accent1"); its value is known once the theme resolves
 * it.
 */
public class SchemeColor extends Color {
	private String val;
	private Integer value;

	public SchemeColor(XmlPullParser parser) {
		super(parser);
	}

	public SchemeColor(String val) {
		super(new TypedElementTag("a", "schemeClr"));
		this.val = val;
	}

	@Override
	public Color transformWith(ColorTransformer transformer) {
		// A new object is built, so this instance never changes; effects are copied over before
		// the value is looked up.
		SchemeColor c = new SchemeColor(val);
		c.copyEffectsFrom(this);
		c.value = transformer.getSchemeColor(val);
		return c;
	}

	@Override
	public Integer getColorValue() {
		// Null unless this object came from transformWith, in which case it holds whatever the
		// transformer returned.
		return value;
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
	protected void parseAttribute(String name, String value, String prefix) {
		if (name.equals("val")) {
			val = value;
		}
	}
}
