/*
 * Reads and writes a shape's frame through its a:off and a:ext children and its rot, flipH and
 * flipV attributes. The two children are created on demand, with a:off first and a:ext last.
 * getBounds and setBounds convert between EMU and points, while setEmu writes EMU directly.
 */
package org.apache.poi.xslf.model.xfrm;

import android.graphics.Rect;

import org.apache.poi.xslf.model.Ext;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Position, size, rotation and flips of a shape (a:xfrm or p:xfrm): a:off and a:ext in EMU, 12700
 * to the point.
 */
public class Transform extends XSLFRoundtripContainer implements Cloneable {
	public static final int EMU_PER_POINT = 12700;

	public Transform(XmlPullParser parser) {
		super(parser);
	}

	public Transform(String prefix) {
		super(new TypedElementTag(prefix, "xfrm"));
	}

	private XSLFRoundtripContainer offset(boolean create) {
		XSLFRoundtripContainer off = (XSLFRoundtripContainer) getChild("a:off");
		if (off == null && create) {
			off = new XSLFRoundtripContainer(new TypedElementTag("a", "off"));
			insertChild(off, 0);
		}
		return off;
	}

	private Ext extent(boolean create) {
		Ext ext = (Ext) getChild("a:ext");
		if (ext == null && create) {
			ext = new Ext();
			insertChild(ext, -1);
		}
		return ext;
	}

	private long value(String local, String attribute) {
		if (local.equals("ext")) {
			Ext ext = extent(false);
			return ext == null ? 0 : attribute.equals("cx") ? ext.getCx() : ext.getCy();
		}
		XSLFRoundtripContainer c = offset(false);
		String v = c == null ? null : c.getAttributeValue(attribute);
		// A missing a:off or a missing attribute counts as 0, so a frame without a:off sits at the
		// origin.
		return v == null ? 0 : Long.parseLong(v);
	}

	/** The frame in points. */
	public final Rect getBounds() {
		long x = value("off", "x"), y = value("off", "y");
		// Right and bottom are summed in EMU before dividing, so truncation applies to each edge
		// separately: x = 127000 with cx = 254000 gives left 10 and right 30.
		return new Rect((int) (x / EMU_PER_POINT), (int) (y / EMU_PER_POINT), (int) ((x + value("ext", "cx")) / EMU_PER_POINT),
				(int) ((y + value("ext", "cy")) / EMU_PER_POINT));
	}

	/** Sets the frame, in points. */
	public final void setBounds(int left, int top, int width, int height) {
		XSLFRoundtripContainer off = offset(true);
		// left is widened to long before multiplying; for example, 10 points become "127000".
		off.setAttributeValue("x", String.valueOf((long) left * EMU_PER_POINT));
		off.setAttributeValue("y", String.valueOf((long) top * EMU_PER_POINT));
		Ext ext = extent(true);
		ext.setCx(width * EMU_PER_POINT);
		ext.setCy(height * EMU_PER_POINT);
	}

	/** Sets the frame in EMU. */
	public final void setEmu(long left, long top, long width, long height) {
		XSLFRoundtripContainer off = offset(true);
		off.setAttributeValue("x", String.valueOf(left));
		off.setAttributeValue("y", String.valueOf(top));
		Ext ext = extent(true);
		ext.setCx((int) width);
		ext.setCy((int) height);
	}

	/** Rotation in degrees, clockwise. */
	public final float getRotation() {
		String rot = getAttributeValue("rot");
		// rot counts 60000ths of a degree: "5400000" gives 90.
		return rot == null ? 0 : Integer.parseInt(rot) / 60000f;
	}

	public final boolean isFlipH() {
		return "1".equals(getAttributeValue("flipH")) || "true".equals(getAttributeValue("flipH"));
	}

	public final boolean isFlipV() {
		return "1".equals(getAttributeValue("flipV")) || "true".equals(getAttributeValue("flipV"));
	}

	@Override
	public Object clone() {
		// The prefix is cut at the colon, so an a:xfrm copies as a:xfrm and a p:xfrm as p:xfrm.
		Transform copy = new Transform(tagName.substring(0, tagName.indexOf(':')));
		copy.offset(true).setAttributeValue("x", String.valueOf(value("off", "x")));
		copy.offset(true).setAttributeValue("y", String.valueOf(value("off", "y")));
		copy.extent(true).setCx((int) value("ext", "cx"));
		copy.extent(true).setCy((int) value("ext", "cy"));
		// Only these attributes are carried over. A null value leaves the attribute off the copy,
		// because setAttributeValue removes the attribute on null.
		for (String key : new String[] {"rot", "flipH", "flipV"}) {
			copy.setAttributeValue(key, getAttributeValue(key));
		}
		return copy;
	}
}
