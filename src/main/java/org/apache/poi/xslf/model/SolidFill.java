/*
 * Holds at most one colour, its only child. read keeps the last colour element it meets, and write
 * emits that colour inside the fill element with no attributes.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

/**
 * A fill of one color (a:solidFill).
 */
public class SolidFill extends Fill {
	private Color color;

	public SolidFill(XmlPullParser parser) {
		super(parser);
	}

	/** A fill of this RGB color (a:srgbClr). */
	public SolidFill(int rgb) {
		super(new TypedElementTag("a", "solidFill"));
		// A colour built from an RGB int is an SrgbColor, so its alpha bits are dropped.
		color = new SrgbColor(rgb);
	}

	/** The color. */
	public final Color getColor() {
		return color;
	}

	@Override
	public Fill transformWith(Color placeholder, ColorTransformer transformer) {
		return this;
	}

	@Override
	public void addRelationshipIds(Set rels) {
	}

	@Override
	public Hashtable getAttributes() {
		return null;
	}

	@Override
	public List getChildren() {
		// A new list is returned on each call, so adding to it or removing from it does not change
		// the fill.
		List children = new ArrayList();
		if (color != null) {
			children.add(color);
		}
		return children;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
	}

	@Override
	protected void addChild(XPOIStubObject child) {
		// Children that are not colours are dropped, and a later colour replaces an earlier one.
		if (child instanceof Color) {
			color = (Color) child;
		}
	}
}
