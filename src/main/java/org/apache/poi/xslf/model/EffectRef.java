/*
 * Holds an effect reference: an idx attribute kept as text and one colour child.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class EffectRef extends XSLFFullRoundtripContainer {

	private String idx;
	/** The colour child: a scheme colour, or an RGB, system or preset one kept as read. */
	private XPOIStubObject color;

	public EffectRef() {
		super(ElementTag.EFFECT_REF);
	}

	public EffectRef(XmlPullParser pullParser) {
		super(pullParser);
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();
		if (this.idx != null) {
			hashtable.put("idx", this.idx);
		}
		return hashtable;
	}

	@Override
	public final List getChildren() {
		// Returns an empty list, not null, when no child was read.
		List list = new ArrayList();
		if (this.color != null) {
			list.add(this.color);
		}
		return list;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("idx"))
			this.idx = value;
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
		this.color = element;
	}
}
