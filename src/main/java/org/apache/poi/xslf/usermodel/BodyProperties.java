/*
 * Reads a text body's a:bodyPr element through the wrapped container and supplies the values a
 * painter needs, with a default wherever an attribute is absent; nothing here writes to the
 * element.
 */
package org.apache.poi.xslf.usermodel;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;

/** The body properties of a text (a:bodyPr) as they are drawn: insets (EMU), anchor, direction, autofit. */
public final class BodyProperties {
	private final XSLFRoundtripContainer bodyPr;

	BodyProperties(XSLFRoundtripContainer bodyPr) {
		this.bodyPr = bodyPr;
	}

	/** Whether the text is left as it is, not fitted to the shape (a:noAutofit). */
	public final boolean isNoAutofit() {
		return bodyPr.getChild("a:noAutofit") != null;
	}

	/** The inset of a side (lIns, tIns, rIns, bIns) in EMU. */
	public final int getInset(String name) {
		String v = bodyPr.getAttributeValue(name);
		// A missing inset falls back to 91440 EMU for lIns and rIns and to 45720 for any other
		// name, so getInset("tIns") on a bare a:bodyPr gives 45720.
		return v != null ? Integer.parseInt(v) : name.equals("lIns") || name.equals("rIns") ? 91440 : 45720;
	}

	/** The vertical anchor: t, ctr or b. */
	public final String getAnchor() {
		String anchor = bodyPr.getAttributeValue("anchor");
		return anchor == null ? "t" : anchor;
	}

	/** The text direction: 0 horizontal, 1 turned 90 degrees, 2 turned 270. */
	public final int getTextMode() {
		String vert = bodyPr.getAttributeValue("vert");
		// vert270 gives 2, an absent value or horz gives 0, and every other value, such as vert,
		// gives 1.
		return "vert270".equals(vert) ? 2 : vert == null || "horz".equals(vert) ? 0 : 1;
	}
}
