/*
 * Edits the child list of a p:spPr in place and keeps schema order: xfrm first, then geometry,
 * then fill. Each setter removes the old element of its kind and puts the new one where the old
 * one stood, or else in the slot implied by the elements before it.
 */
package org.apache.poi.xslf.model;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.geom.PrstGeom;
import org.apache.poi.xslf.model.xfrm.Transform;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * The visual properties of a shape or picture (p:spPr): transform, geometry, fill, line, effects,
 * kept in the order the schema wants.
 */
public class ShapeProperties extends unnamed.ShapeProperties2 {

	public ShapeProperties(XmlPullParser parser) {
		super(parser);
	}

	public ShapeProperties() {
		super(new TypedElementTag("p", "spPr"));
	}

	/** Sets position and size, in EMU. */
	public final void setEmuBounds(int left, int top, int width, int height) {
		// A missing a:xfrm is created and put first, because it leads the list.
		Transform xfrm = (Transform) getChild("a:xfrm");
		if (xfrm == null) {
			xfrm = new Transform("a");
			insertChild(xfrm, 0);
		}
		xfrm.setEmu(left, top, width, height);
	}

	/** Replaces the geometry. */
	public final void setGeometry(PrstGeom geometry) {
		int at = remove("a:prstGeom", "a:custGeom");
		// A replacement keeps the old slot; with no old geometry, it goes after a:xfrm at index 1,
		// or first at index 0.
		insertChild(geometry, at >= 0 ? at : getChild("a:xfrm") == null ? 0 : 1);
	}

	/** Replaces the fill; it stands after the geometry. */
	public final void setFill(Fill fill) {
		// Any of the six fill elements counts as the old fill, and only the first one found is
		// replaced.
		int at = remove("a:noFill", "a:solidFill", "a:gradFill", "a:blipFill", "a:pattFill", "a:grpFill");
		if (at < 0) {
			at = 0;
			// With no old fill, the new one goes after the last a:xfrm or geometry child: for
			// [xfrm, prstGeom, ln], at becomes 2, just before ln.
			for (int i = 0; i < getChildren().size(); i++) {
				String tag = ((XPOIStubObject) getChildren().get(i)).getTagName();
				if (tag.equals("a:xfrm") || tag.endsWith("Geom")) {
					at = i + 1;
				}
			}
		}
		insertChild(fill, at);
	}

	/**
	 * Removes at most one child, the first whose tag matches any of the names, and returns its
	 * former index, or -1 when none matches.
	 */
	private int remove(String... tags) {
		for (int i = 0; i < getChildren().size(); i++) {
			String tag = ((XPOIStubObject) getChildren().get(i)).getTagName();
			for (String t : tags) {
				if (tag.equals(t)) {
					getChildren().remove(i);
					return i;
				}
			}
		}
		return -1;
	}

	/** Sets bounds to the frame, in points. */
	public final void fillBounds(android.graphics.RectF bounds) {
		Object xfrm = getChild("a:xfrm");
		// A missing a:xfrm, or one of another type, leaves bounds as they were.
		if (xfrm instanceof Transform) {
			bounds.set(((Transform) xfrm).getBounds());
		}
	}
}
