/*
 * Models a backdrop element with no attributes and up to four children: anchor, norm, up and an
 * extension list. Parsing puts each child into its slot by type, and getChildren hands them back
 * in a fixed order for writing.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class Backdrop extends XSLFFullRoundtripContainer {

	private Anchor anchor;
	private ExtLst extLst;
	private Norm norm;
	private Up up;

	public Backdrop() {
		super(ElementTag.BACKDROP);
	}

	public Backdrop(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public final Hashtable getAttributes() {
		return null;
	}

	@Override
	public final List getChildren() {
		List list = new ArrayList();
		if (this.anchor != null) {
			list.add(this.anchor);
		}
		if (this.norm != null) {
			list.add(this.norm);
		}
		if (this.up != null) {
			list.add(this.up);
		}
		if (this.extLst != null) {
			list.add(this.extLst);
		}
		return list;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
		if ((element instanceof Anchor)) {
			this.anchor = ((Anchor) element);
		}
		if ((element instanceof ExtLst)) {
			this.extLst = ((ExtLst) element);
		}
		if ((element instanceof Norm)) {
			this.norm = ((Norm) element);
		}
		if ((element instanceof Up))
			this.up = ((Up) element);
	}
}
