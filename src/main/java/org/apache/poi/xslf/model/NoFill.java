/*
 * Stands for an absent fill. It keeps no attributes or children, drops whatever it reads, and
 * needs neither colour resolution nor relationship ids.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

/**
 * No fill at all (a:noFill).
 */
public class NoFill extends Fill {

	public NoFill() {
		super(new TypedElementTag("a", "noFill"));
	}

	public NoFill(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public Fill transformWith(Color color, ColorTransformer transformer) {
		return this;
	}

	@Override
	public void addRelationshipIds(Set rels) {
	}

	@Override
	public Hashtable getAttributes() {
		// With null attributes and null children, write emits a bare self-closing element.
		return null;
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
