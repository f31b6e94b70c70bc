/*
 * Keeps the lat, lon and rev attributes of a:rot as raw, unconverted strings and writes back only
 * those that were set; other attributes and all children are lost.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Rotation of a 3-D camera (a:rot), in 60000ths of a degree.
 */
public class Rot extends XSLFFullRoundtripContainer {
	private String lat;
	private String lon;
	private String rev;

	public Rot() {
		super(new TypedElementTag("a", "rot"));
	}

	public Rot(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public Hashtable getAttributes() {
		// Built anew on each call; an attribute that was never read is left out rather than
		// written empty.
		Hashtable hashtable = new Hashtable();
		if (this.lat != null) {
			hashtable.put("lat", this.lat);
		}
		if (this.lon != null) {
			hashtable.put("lon", this.lon);
		}
		if (this.rev != null) {
			hashtable.put("rev", this.rev);
		}
		return hashtable;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		// Only local names are compared and the prefix is ignored; a name matching none of the
		// three tests is discarded.
		if (name.equals("lat")) {
			this.lat = value;
		}
		if (name.equals("lon")) {
			this.lon = value;
		}
		if (name.equals("rev")) {
			this.rev = value;
		}
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
