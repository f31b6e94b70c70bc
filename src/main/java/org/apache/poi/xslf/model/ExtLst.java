/*
 * Holds an extension list: an optional mod attribute and any number of Ext children. The first Ext
 * read goes into ext and the rest go into exts, which is created only when a second Ext arrives.
 * getChildren joins them back in read order.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class ExtLst extends XSLFFullRoundtripContainer {

	private Ext ext;
	private List exts;
	private String mod;

	public ExtLst() {
		super(ElementTag.EXT_LST);
	}

	public ExtLst(XmlPullParser pullParser) {
		super(pullParser);
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();
		if (this.mod != null) {
			hashtable.put("mod", this.mod);
		}
		return hashtable;
	}

	@Override
	public final List getChildren() {
		List list = new ArrayList();
		if (this.ext != null) {
			list.add(this.ext);
		}
		if (this.exts != null) {
			list.addAll(this.exts);
		}
		return list;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("mod"))
			this.mod = value;
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
		if ((element instanceof Ext)) {
			if (this.ext == null) {
				this.ext = ((Ext) element);
			} else {
				if (this.exts == null) {
					this.exts = new ArrayList();
				}
				this.exts.add(element);
			}
		}
	}
}
