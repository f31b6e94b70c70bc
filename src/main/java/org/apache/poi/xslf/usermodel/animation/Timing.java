/*
 * Keeps a slide's animation timing element as it was read, and only tests whether any effect is
 * present.
 */
package org.apache.poi.xslf.usermodel.animation;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * The animations of a slide (p:timing), kept as read.
 */
public class Timing extends XSLFRoundtripContainer {

	public Timing(XmlPullParser parser) {
		super(parser);
	}

	/** True when some shape of the slide has an effect (a parallel time node). */
	public final boolean hasEffects() {
		// Any p:par at any depth counts, however deeply it is nested.
		return findDescendant("p:par") != null;
	}
}
