/*
 * Wrapper element under the CONTOUR_CLR tag that holds one Color child and has no attributes.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class ContourClr extends XSLFFullRoundtripContainer {

	private Color color;

	public ContourClr() {
		super(ElementTag.CONTOUR_CLR);
	}

	public ContourClr(XmlPullParser p) {
		super(p);
	}

	@Override
	public final Hashtable getAttributes() {
		return null;
	}

	@Override
	public final List getChildren() {
		// Returns an empty list, not null, when no colour was read.
		List list = new ArrayList();
		if (this.color != null) {
			list.add(this.color);
		}
		return list;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected final void addChild(XPOIStubObject obj) {
		if ((obj instanceof Color))
			this.color = ((Color) obj);
	}
}
