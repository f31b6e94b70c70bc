/*
 * Wraps a gradient element that is already parsed and reads the source's children afresh on every
 * query instead of copying values. Writing uses the source's attributes and children under this
 * object's own a:gradFill tag, and this object ignores anything it would parse itself.
 */
package org.apache.poi.xslf.model;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.poi.commonxml.model.XPOIStubObject;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

/**
 * A gradient fill (a:gradFill) as it is drawn: its stops (colours at positions 0..1), the angle of
 * a linear gradient, or the kind of a path gradient (circle, rect, shape). It reads the element
 * the document holds and writes it back as it was.
 */
public final class GradientFill extends Fill {
	/**
	 * All of the gradient's data lives here; this object keeps no parsed state of its own.
	 */
	private final XSLFRoundtripContainer source;

	public GradientFill(XSLFRoundtripContainer source) {
		super(new TypedElementTag("a", "gradFill"));
		this.source = source;
	}

	/** The kind of path gradient (circle, rect, shape), null for a linear one. */
	public final String getPathType() {
		XPOIStubObject path = source.getChild("a:path");
		return path == null ? null : ((XSLFRoundtripContainer) path).getAttributeValue("path");
	}

	/** The angle of a linear gradient in degrees, clockwise from left to right. */
	public final float getAngle() {
		XPOIStubObject lin = source.getChild("a:lin");
		String ang = lin == null ? null : ((XSLFRoundtripContainer) lin).getAttributeValue("ang");
		// ang is in 60000ths of a degree, so 5400000 gives 90.0; with no a:lin or no ang the angle
		// is 0, and a value that is not an integer throws NumberFormatException.
		return ang == null ? 0 : Integer.parseInt(ang) / 60000f;
	}

	/** The stops' colours (ARGB) and positions (0..1), in the order of the document; stops of theme colours are grey. */
	public final void getStops(List<Integer> colors, List<Float> positions) {
		XPOIStubObject list = source.getChild("a:gsLst");
		// Without a:gsLst both lists are left as they were.
		if (list == null) {
			return;
		}
		for (Object o : list.getChildren()) {
			XSLFRoundtripContainer gs = (XSLFRoundtripContainer) o;
			String pos = gs.getAttributeValue("pos");
			Integer rgb = null;
			XPOIStubObject srgb = gs.getChild("a:srgbClr");
			if (srgb != null) {
				// The hex val is given an opaque alpha: FF0000 becomes 0xFFFF0000.
				rgb = Integer.valueOf(0xFF000000 | Integer.parseInt(((XSLFRoundtripContainer) srgb).getAttributeValue("val"), 16));
			}
			// Each stop adds exactly one entry to each list, so the same index pairs a colour with
			// its position; a stop without an a:srgbClr child gets 0xFF808080.
			colors.add(rgb != null ? rgb : Integer.valueOf(0xFF808080));
			// pos is in 100000ths, so 50000 gives 0.5; a missing pos gives 0.
			positions.add(Float.valueOf(pos == null ? 0 : Integer.parseInt(pos) / 100000f));
		}
	}

	@Override
	public Fill transformWith(Color color, ColorTransformer transformer) {
		return this;
	}

	@Override
	public void addRelationshipIds(Set rels) {
	}

	@Override
	public Hashtable getAttributes() {
		return source.getAttributes();
	}

	@Override
	public List getChildren() {
		return source.getChildren();
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
