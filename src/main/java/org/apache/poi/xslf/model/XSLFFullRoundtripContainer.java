/*
 * Shared parent of element classes that build their attributes and children from their own fields
 * instead of keeping what was read; a new element starts from a tag, and a read one starts from a
 * parser.
 */
package org.apache.poi.xslf.model;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Base of the typed DrawingML elements: each subclass names the attributes and children it keeps
 * and writes back.
 */
public abstract class XSLFFullRoundtripContainer extends XPOIStubObject {

	public XSLFFullRoundtripContainer(TypedElementTag tag) {
		super(tag);
	}

	public XSLFFullRoundtripContainer(XmlPullParser parser) {
		super(parser);
	}
}
