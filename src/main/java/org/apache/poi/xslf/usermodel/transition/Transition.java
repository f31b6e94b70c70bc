/*
 * Keeps a slide transition element as it was read, and exposes its effect child and a duration
 * derived from its speed.
 */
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

	/** The effect of the transition, null when it has none. */
	public final TransitionEffect getEffect() {
		for (Object child : getChildren()) {
			// Returns the first child that is a TransitionEffect. Children of any other type are
			// skipped.
			if (child instanceof TransitionEffect) {
				return (TransitionEffect) child;
			}
		}
		return null;
	}

	/** How long the transition runs, in milliseconds: spd slow, med or fast (the default). */
	public final long getDuration() {
		String speed = getAttributeValue("spd");
		// A missing or unknown spd gives 500.
		return "slow".equals(speed) ? 1000 : "med".equals(speed) ? 750 : 500;
	}
}
