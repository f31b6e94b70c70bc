package org.apache.poi.xslf.usermodel.transition;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * How a slide comes in during a slideshow (p:transition), kept as read.
 */
public class Transition extends XSLFRoundtripContainer {

	public Transition(XmlPullParser parser) {
		super(parser);
	}
}
