/*
 * Holds the x, y and z attributes of an anchor element as raw strings. It has no children, so
 * parsing only stores attributes and writing back emits the ones that were set.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class Anchor extends XSLFFullRoundtripContainer {

	private String x;
	private String y;
	private String z;

	public Anchor() {
		super(ElementTag.ANCHOR);
	}

	public Anchor(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();

		if (this.x != null) {
			hashtable.put("x", this.x);
		}
		if (this.y != null) {
			hashtable.put("y", this.y);
		}
		if (this.z != null) {
			hashtable.put("z", this.z);
		}

		return hashtable;
	}

	@Override
	public final List getChildren() {
		return null;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("x")) {
			this.x = value;
		}
		if (name.equals("y")) {
			this.y = value;
		}
		if (name.equals("z"))
			this.z = value;
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
	}
}
