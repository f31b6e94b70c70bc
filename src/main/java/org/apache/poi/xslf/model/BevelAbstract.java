/*
 * Shared base for bevel elements that store a width, a height and a preset name. Subclasses only
 * choose the element tag.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

public abstract class BevelAbstract extends XSLFFullRoundtripContainer {

	private Integer w;
	private Integer h;
	private String prst;

	public BevelAbstract(TypedElementTag type) {
		super(type);
	}

	public BevelAbstract(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();

		if (this.h != null) {
			hashtable.put("h", this.h.toString());
		}
		if (this.prst != null) {
			hashtable.put("prst", this.prst);
		}
		if (this.w != null) {
			hashtable.put("w", this.w.toString());
		}

		return hashtable;
	}

	@Override
	public final List getChildren() {
		return null;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("h"))
			this.h = Integer.valueOf(Integer.parseInt(value));
		else if (name.equals("prst"))
			this.prst = value;
		else if (name.equals("w"))
			this.w = Integer.valueOf(Integer.parseInt(value));
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
	}
}
