/*
 * Custom dash element under the CUST_DASH tag that keeps a single Ds child and no attributes.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class CustDash extends XSLFFullRoundtripContainer {

	private Ds ds;

	public CustDash() {
		super(ElementTag.CUST_DASH);
	}

	public CustDash(XmlPullParser p) {
		super(p);
	}

	@Override
	public final Hashtable getAttributes() {
		return null;
	}

	@Override
	public final List getChildren() {
		// Returns an empty list, not null, when no Ds child was read.
		List list = new ArrayList();
		if (this.ds != null) {
			list.add(this.ds);
		}
		return list;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected final void addChild(XPOIStubObject obj) {
		if ((obj instanceof Ds))
			this.ds = ((Ds) obj);
	}
}
