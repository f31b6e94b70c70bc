/*
 * Keeps the three components of a:norm as the strings they were read as and writes back only those
 * present; any other attribute, and every child, is dropped on read.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Normal vector of a 3-D backdrop (a:norm).
 */
public class Norm extends XSLFFullRoundtripContainer {
	private String dx;
	private String dy;
	private String dz;

	public Norm() {
		super(new TypedElementTag("a", "norm"));
	}

	public Norm(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public Hashtable getAttributes() {
		// A new table is built on each call, so changing it does not change this object.
		Hashtable hashtable = new Hashtable();
		if (this.dx != null) {
			hashtable.put("dx", this.dx);
		}
		if (this.dy != null) {
			hashtable.put("dy", this.dy);
		}
		if (this.dz != null) {
			hashtable.put("dz", this.dz);
		}
		return hashtable;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		// Only the local name is matched and the prefix is ignored; a repeated attribute keeps its
		// last value.
		if (name.equals("dx")) {
			this.dx = value;
		}
		if (name.equals("dy")) {
			this.dy = value;
		}
		if (name.equals("dz")) {
			this.dz = value;
		}
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
