/*
 * A round-trip element that remembers an attribute name given at construction and returns that
 * attribute's value as read from the parser.
 */
package org.apache.poi.xslf.model;

import org.xmlpull.v1.XmlPullParser;

public class EmbeddedFont extends XSLFRoundtripContainer {
	private String attribute;

	public EmbeddedFont(XmlPullParser pullParser, String attribute) {
		super(pullParser);

		this.attribute = attribute;
	}

	public final String getAttribute() {
		return getAttributeValue(this.attribute);
	}
}
