/*
 * Wraps an a:stretch element and gets or replaces its single a:fillRect child.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * A picture stretched over its frame (a:stretch), within its fill rectangle.
 */
public class Stretch extends XSLFRoundtripContainer {

	public Stretch(XmlPullParser parser) {
		super(parser);
	}

	public Stretch() {
		super(new TypedElementTag("a", "stretch"));
	}

	/** The fill rectangle, null when none. */
	public final FillRectangle getFillRectangle() {
		// Returns null both when no a:fillRect child exists and when the child is not a
		// FillRectangle.
		Object c = getChild("a:fillRect");
		return c instanceof FillRectangle ? (FillRectangle) c : null;
	}

	/**
	 * Any existing a:fillRect is removed first, so the element never holds two of them. The new
	 * rectangle always goes in as the first child.
	 */
	public final void setFillRectangle(FillRectangle rectangle) {
		if (getChild("a:fillRect") != null) {
			removeChild(getChild("a:fillRect"));
		}
		insertChild(rectangle, 0);
	}
}
