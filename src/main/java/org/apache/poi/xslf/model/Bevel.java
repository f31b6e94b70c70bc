/*
 * An empty bevel element that keeps no attributes or children. Anything parsed into it is
 * discarded, and getAttributes and getChildren both return null.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;

import unnamed.ElementTag;

public class Bevel extends XSLFFullRoundtripContainer {

	public Bevel() {
		super(ElementTag.BEVEL);
	}

	@Override
	public final Hashtable getAttributes() {
		return null;
	}

	@Override
	public final List getChildren() {
		return null;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
	}
}
