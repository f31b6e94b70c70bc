/*
 * Reads a line element on every call without caching. Width, dash and arrow ends come from the
 * wrapped container's attributes and children, and preset names become small integer codes through
 * their index in fixed name tables. The fill is read through ShapeProperties2.
 */
package org.apache.poi.xslf.model;

import org.apache.poi.commonxml.model.XPOIStubObject;

import unnamed.ShapeProperties2;

/**
 * A line (a:ln of a shape, a:lnL/lnT/lnR/lnB of a table cell) as it is drawn: its width, dash,
 * fill and arrow ends.
 */
public final class Line {
	/**
	 * A name's position in this table is its dash code, so reordering it changes the codes.
	 */
	private static final String[] DASHES = {"solid", "dash", "dot", "dashDot", "lgDash", "lgDashDot", "lgDashDotDot", "sysDash", "sysDot",
			"sysDashDot", "sysDashDotDot"};
	/** Arrow head types: none, triangle, stealth, diamond, oval, arrow. */
	private static final String[] ARROWS = {"none", "triangle", "stealth", "diamond", "oval", "arrow"};
	private static final String[] SIZES = {"sm", "med", "lg"};
	private final XSLFRoundtripContainer ln;

	public Line(XSLFRoundtripContainer ln) {
		this.ln = ln;
	}

	/** The width in EMU; 9525 (3/4 point) when the line names none. */
	public final int getWidth() {
		String w = ln.getAttributeValue("w");
		// The width is returned in EMU as stored; 12700 EMU make one point.
		return w == null ? 9525 : Integer.parseInt(w);
	}

	/** The dash: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 long dash ... 10 system dash-dot-dot. */
	public final int getDash() {
		XPOIStubObject dash = ln.getChild("a:prstDash");
		// With no a:prstDash, or with a name that is not in DASHES, the dash is 0 (solid).
		return dash == null ? 0 : Math.max(0, indexOf(DASHES, ((XSLFRoundtripContainer) dash).getAttributeValue("val")));
	}

	/** The fill of the line, null when it names none. */
	public final Fill getFill() {
		return ShapeProperties2.readFill(ln, null);
	}

	/** The arrow head at the start (head) or the end (tail): {type, length, width}; the sizes 1, 2 or 3. */
	public final int[] getArrow(boolean head) {
		XPOIStubObject end = ln.getChild(head ? "a:headEnd" : "a:tailEnd");
		// A missing end, or one that is not a round-trip container, gives no arrow with medium
		// length and width.
		if (!(end instanceof XSLFRoundtripContainer)) {
			return new int[] {0, 2, 2};
		}
		XSLFRoundtripContainer e = (XSLFRoundtripContainer) end;
		String len = e.getAttributeValue("len");
		String w = e.getAttributeValue("w");
		// An unknown type gives 0 (none). Sizes map sm to 1, med to 2 and lg to 3, an absent size
		// gives 2, and a name not in SIZES gives -1 + 1 = 0.
		return new int[] {Math.max(0, indexOf(ARROWS, e.getAttributeValue("type"))), len == null ? 2 : indexOf(SIZES, len) + 1,
				w == null ? 2 : indexOf(SIZES, w) + 1};
	}

	/**
	 * Linear search with an exact, case-sensitive match; a null name matches nothing and gives -1.
	 */
	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
