/*
 * Generic element that keeps whatever the parser delivers. Attributes go into a Hashtable keyed by
 * qualified name, child elements into a list in document order, and character data into a growing
 * buffer. The getters hand back these same live collections, so edits made through
 * setAttributeValue, insertChild and removeChild show up when the element is written. Lookup
 * helpers find attributes by local name and children by qualified name.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * An element the model has no class for: keeps every attribute, child and text as read, so it is
 * written back unchanged.
 */
public class XSLFRoundtripContainer extends XPOIStubObject {
	private final Hashtable attributes = new Hashtable();
	private List children = new ArrayList();
	private StringBuilder text;

	public XSLFRoundtripContainer(XmlPullParser parser) {
		super(parser);
	}

	public XSLFRoundtripContainer(TypedElementTag tag) {
		super(tag);
	}

	@Override
	public Hashtable getAttributes() {
		return attributes;
	}

	@Override
	public List getChildren() {
		return children;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		// A key carries its prefix when there is one, so a prefixed and an unprefixed attribute
		// with the same local name are stored apart; getAttributeValue can still find either one
		// by local name.
		attributes.put(prefix == null ? name : prefix + ":" + name, value);
	}

	@Override
	protected void addChild(XPOIStubObject child) {
		children.add(child);
	}

	@Override
	protected void resetChildren() {
		// This makes a fresh list instead of clearing the old one, so a list that getChildren
		// handed out earlier keeps its elements.
		children = new ArrayList();
	}

	@Override
	protected void addText(String s) {
		if (text == null) {
			text = new StringBuilder();
		}
		text.append(s);
	}

	@Override
	public String getElementText() {
		// whitespace between child elements is layout only
		if (text == null || (!children.isEmpty() && text.toString().trim().length() == 0)) {
			return null;
		}
		return text.toString();
	}

	public void setElementText(String s) {
		text = s == null ? null : new StringBuilder(s);
	}

	/** The value of the attribute with this local name (any prefix), or null. */
	public final String getAttributeValue(String name) {
		Object v = attributes.get(name);
		if (v == null) {
			// With no exact key, the lookup falls back to any key ending in a colon plus the name,
			// e.g. "r:embed" for "embed". When several keys match, the one returned depends on the
			// Hashtable's iteration order.
			for (Object key : attributes.keySet()) {
				String k = (String) key;
				if (k.endsWith(":" + name)) {
					return (String) attributes.get(k);
				}
			}
		}
		return (String) v;
	}

	/** The first child with this qualified name, or null. */
	public final XPOIStubObject getChild(String qualifiedName) {
		for (Object child : children) {
			if (((XPOIStubObject) child).getTagName().equals(qualifiedName)) {
				return (XPOIStubObject) child;
			}
		}
		return null;
	}

	/** The first element with this qualified name at any depth below this one, or null. */
	public final XPOIStubObject findDescendant(String qualifiedName) {
		for (Object child : children) {
			XPOIStubObject c = (XPOIStubObject) child;
			if (c.getTagName().equals(qualifiedName)) {
				return c;
			}
			// The search is depth first in document order and only descends into generic
			// containers; typed children are matched by tag but are not searched inside.
			if (c instanceof XSLFRoundtripContainer) {
				XPOIStubObject found = ((XSLFRoundtripContainer) c).findDescendant(qualifiedName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Adds a child at the end (index -1) or at index, and makes this its parent. */
	public final void insertChild(XPOIStubObject child, int index) {
		child.setParent(this);
		if (index < 0) {
			children.add(child);
		} else {
			// List.add throws IndexOutOfBoundsException when index exceeds the size, which is why
			// callers clamp the index with Math.min.
			children.add(index, child);
		}
	}

	public final boolean removeChild(XPOIStubObject child) {
		return children.remove(child);
	}

	public final void setAttributeValue(String qualifiedName, String value) {
		if (value == null) {
			attributes.remove(qualifiedName);
		} else {
			attributes.put(qualifiedName, value);
		}
	}

	/** A deep copy: the element written out and read back. */
	@Override
	public Object clone() {
		StringBuilder xml = new StringBuilder();
		// Only what write emits survives the copy; any state held outside the XML is not carried
		// over.
		write(xml);
		return unnamed.XmlElementFactory.parse(xml.toString());
	}
}
