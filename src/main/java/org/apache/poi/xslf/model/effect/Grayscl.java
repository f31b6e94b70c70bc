/*
 * Empty typed element: every attribute and child that is read is ignored and none are reported, so
 * it is always written back as a bare a:grayscl.
 */
package org.apache.poi.xslf.model.effect;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFFullRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Gray-scale effect of a picture (a:grayscl).
 */
public class Grayscl extends XSLFFullRoundtripContainer {

	public Grayscl() {
		super(new TypedElementTag("a", "grayscl"));
	}

	public Grayscl(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public Hashtable getAttributes() {
		// A new, empty table is made on each call, so nothing added to it from outside is kept.
		Hashtable hashtable = new Hashtable();
		return hashtable;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
