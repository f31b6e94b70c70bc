/*
 * A single DS element that stores its d and sp attributes as raw strings. It has no children and
 * only a no-argument constructor.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;

import unnamed.ElementTag;

public class Ds extends XSLFFullRoundtripContainer {

	private String d;
	private String sp;

	public Ds() {
		super(ElementTag.DS);
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();

		if (this.d != null) {
			hashtable.put("d", this.d);
		}
		if (this.sp != null) {
			hashtable.put("sp", this.sp);
		}

		return hashtable;
	}

	@Override
	public final List getChildren() {
		return null;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("d")) {
			this.d = value;
		}
		if (name.equals("sp"))
			this.sp = value;
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
	}
}
