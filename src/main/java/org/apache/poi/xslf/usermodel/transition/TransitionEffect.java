/*
 * Holds a transition effect element as it was read, with no behavior added.
 */
package org.apache.poi.xslf.usermodel.transition;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * The effect inside a slide's transition (p:wipe, p:zoom, ...), kept as read.
 */
public class TransitionEffect extends XSLFRoundtripContainer {

	public TransitionEffect(XmlPullParser parser) {
		super(parser);
	}
}
