/*
 * Models an XML element for a read, edit and write round trip. read walks the parser: attributes
 * go to parseAttribute, nested start tags become child objects that read themselves recursively,
 * text goes to addText, and postInit runs last. write walks back out through getAttributes,
 * getElementText and getChildren, so a subclass decides what survives by what it stores and
 * returns.
 */
package org.apache.poi.commonxml.model;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.TypedElementTag;
import unnamed.XmlElementFactory;

/**
 * One element of an Office Open XML part. It is read from a pull parser (namespace processing
 * off, so names keep their prefixes) and written back as XML text; subclasses keep the attributes
 * and children they know, the generic containers keep everything.
 */
public abstract class XPOIStubObject {
	/** Qualified element name, e.g. "a:blip". */
	protected String tagName;
	/**
	 * Set on each child before the child reads itself, so the child's parseAttribute and postInit
	 * can already look upward.
	 */
	private XPOIStubObject parent;

	protected XPOIStubObject(TypedElementTag tag) {
		this.tagName = tag.getQualifiedName();
	}

	protected XPOIStubObject(XmlPullParser parser) {
		this.tagName = parser.getName();
	}

	public abstract Hashtable getAttributes();

	public abstract List getChildren();

	/** Called once per attribute with its local name, value and prefix (null when none). */
	protected abstract void parseAttribute(String name, String value, String prefix);

	protected abstract void addChild(XPOIStubObject child);

	protected void resetChildren() {
	}

	/** Character data directly inside this element; ignored unless a subclass keeps it. */
	protected void addText(String text) {
	}

	/** Text to write after the start tag; null when the element has none. */
	public String getElementText() {
		return null;
	}

	/** Runs once the element and all its children are read. */
	public void postInit() {
	}

	public final String getTagName() {
		return tagName;
	}

	public final XPOIStubObject getParent() {
		return parent;
	}

	public final void setParent(XPOIStubObject parent) {
		this.parent = parent;
	}

	/**
	 * Reads the attributes and children of the element the parser stands on, up to and including
	 * its end tag.
	 */
	public final void read(XmlPullParser parser) throws XmlPullParserException, IOException {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String qname = parser.getAttributeName(i);
			// Splits at the first colon only: r:embed gives name embed and prefix r, while val
			// gives prefix null.
			int colon = qname.indexOf(':');
			parseAttribute(colon < 0 ? qname : qname.substring(colon + 1), parser.getAttributeValue(i),
					colon < 0 ? null : qname.substring(0, colon));
		}
		// Runs after the attributes and before any child, so a subclass can prepare its child list
		// once per read.
		resetChildren();
		int event;
		// Each nested element consumes its own end tag in its recursive read, so the first END_TAG
		// seen at this level is this element's own; next() reports no comments or processing
		// instructions.
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				XPOIStubObject child = XmlElementFactory.create(parser);
				// The parent is linked before the child reads, and the child is added only after
				// its whole subtree is read.
				child.setParent(this);
				child.read(parser);
				addChild(child);
			} else if (event == XmlPullParser.TEXT) {
				addText(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document in " + tagName);
			}
		}
		postInit();
	}

	/** Writes this element and its children as XML. */
	public final void write(StringBuilder out) {
		out.append('<').append(tagName);
		Hashtable attributes = getAttributes();
		if (attributes != null) {
			// Hashtable enumeration order is unspecified, so attributes can come out in a
			// different order than they were read.
			for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.append(' ').append(key).append("=\"").append(escape(String.valueOf(attributes.get(key)))).append('"');
			}
		}
		List children = getChildren();
		String text = getElementText();
		// The element self-closes only when it has neither children nor text; any non-null text
		// forces separate start and end tags.
		if ((children == null || children.isEmpty()) && text == null) {
			out.append("/>");
			return;
		}
		out.append('>');
		if (text != null) {
			out.append(escape(text));
		}
		if (children != null) {
			for (Object child : children) {
				((XPOIStubObject) child).write(out);
			}
		}
		out.append("</").append(tagName).append('>');
	}

	/**
	 * Escapes the characters that would break element text or a double-quoted attribute, while
	 * apostrophes pass through: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null string throws.
	 */
	public static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
