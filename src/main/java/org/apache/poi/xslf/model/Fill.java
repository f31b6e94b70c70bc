/*
 * The base of every fill kind: it reads and writes as an XML element through the round-trip
 * container. Each subclass says how it resolves placeholder colours and which relationship ids it
 * references.
 */
package org.apache.poi.xslf.model;

import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

/**
 * A fill of a shape, line or text: none, solid, gradient, picture...
 */
public abstract class Fill extends XSLFFullRoundtripContainer {

	public Fill(TypedElementTag tag) {
		super(tag);
	}

	public Fill(XmlPullParser parser) {
		super(parser);
	}

	/** This fill with the theme's colors put in for a placeholder color. */
	public abstract Fill transformWith(Color color, ColorTransformer transformer);

	/** Adds the relationship ids (pictures) the fill uses. */
	public abstract void addRelationshipIds(Set rels);
}
