/*
 * Turns an effect's dir attribute into a small integer code by its position in a fixed table.
 */
package org.apache.poi.xslf.usermodel.transition;

import org.xmlpull.v1.XmlPullParser;

/**
 * A transition effect with a direction (its dir attribute).
 */
public class TransitionWithDirection extends TransitionEffect {
	/** The dir values in the order of their codes: corners 0-3, sides 4-7, in and out 8-9. */
	private static final String[] DIRECTIONS = {"ld", "lu", "rd", "ru", "d", "l", "r", "u", "in", "out"};

	public TransitionWithDirection(XmlPullParser parser) {
		super(parser);
	}

	/** The code of the direction, null when the effect names none (or one not listed). */
	public final Integer getDirection() {
		// A linear search over the table. For example, "r" gives 6 and "out" gives 9. A null dir
		// never matches, so it gives null.
		String dir = getAttributeValue("dir");
		for (int i = 0; i < DIRECTIONS.length; i++) {
			if (DIRECTIONS[i].equals(dir)) {
				return i;
			}
		}
		return null;
	}
}
