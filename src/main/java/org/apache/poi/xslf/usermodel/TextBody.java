/*
 * Wraps a text body and edits its children, which are optional a:bodyPr followed by paragraphs.
 * getParagraphs builds a fresh list of the Paragraph children on every call, and all the editing
 * methods rely on it. The methods that replace paragraphs put the new ones where the first old
 * paragraph stood, so children that are not paragraphs keep their places.
 */
package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * The text of a shape or table cell (p:txBody, a:txBody): body properties and paragraphs.
 */
public class TextBody extends XSLFRoundtripContainer {

	public TextBody(XmlPullParser parser) {
		super(parser);
	}

	/**
	 * Returns a new list each call, so removing children while looping over it is allowed.
	 */
	public final List<Paragraph> getParagraphs() {
		List<Paragraph> paragraphs = new ArrayList<Paragraph>();
		for (Object child : getChildren()) {
			if (child instanceof Paragraph) {
				paragraphs.add((Paragraph) child);
			}
		}
		return paragraphs;
	}

	/** The text, paragraphs separated by '\n'. */
	public final String getText() {
		StringBuilder text = new StringBuilder();
		for (Paragraph p : getParagraphs()) {
			// A newline goes before every paragraph except the first, even when earlier paragraphs
			// are empty. For example, paragraphs "A", "" and "B" give "A\n\nB".
			if (text.length() > 0 || p != getParagraphs().get(0)) {
				text.append('\n');
			}
			text.append(p.getText());
		}
		return text.toString();
	}

	/**
	 * Replaces the text, one paragraph per line; the new paragraphs keep the formatting of the first
	 * paragraph and its first run.
	 */
	public final void setText(String text) {
		List<Paragraph> old = getParagraphs();
		Paragraph model = old.isEmpty() ? null : old.get(0);
		// The index is taken before the removals. No paragraph comes before the first one, so
		// removing paragraphs leaves this index valid. With no paragraphs, the new ones are
		// appended at the end.
		int at = model == null ? getChildren().size() : getChildren().indexOf(model);
		for (Paragraph p : old) {
			removeChild(p);
		}
		// The limit -1 keeps trailing empty lines, so "a\n" gives two paragraphs and "" gives one
		// empty paragraph.
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			Paragraph p = Paragraph.create(model);
			p.setText(lines[i]);
			insertChild(p, at + i);
		}
	}

	/** Copies of the paragraphs. */
	public final List<Paragraph> copyParagraphs() {
		List<Paragraph> copies = new ArrayList<Paragraph>();
		for (Paragraph p : getParagraphs()) {
			// Each copy is cloned, so editing the copies leaves this body unchanged.
			copies.add((Paragraph) p.clone());
		}
		return copies;
	}

	/** The body properties as they are drawn, null when there are none. */
	public final BodyProperties getBodyProperties() {
		XPOIStubObject bodyPr = getBodyPropertiesElement();
		return bodyPr instanceof XSLFRoundtripContainer ? new BodyProperties((XSLFRoundtripContainer) bodyPr) : null;
	}

	/** The body properties (a:bodyPr), null when there are none. */
	public final XPOIStubObject getBodyPropertiesElement() {
		return getChild("a:bodyPr");
	}

	/** Replaces the body properties (they come first). */
	public final void setBodyPropertiesElement(XPOIStubObject bodyProperties) {
		XPOIStubObject old = getChild("a:bodyPr");
		// The replacement goes where the old element stood, or first when there was none. Passing
		// null only removes the old element.
		int at = old == null ? 0 : getChildren().indexOf(old);
		if (old != null) {
			removeChild(old);
		}
		if (bodyProperties != null) {
			// A clone is inserted, so the caller's element is never made a child of this body.
			insertChild((XPOIStubObject) ((XSLFRoundtripContainer) bodyProperties).clone(), at);
		}
	}

	/** Replaces the paragraphs with these, where the first one stood. */
	public final void setParagraphs(List<Paragraph> paragraphs) {
		List<Paragraph> old = getParagraphs();
		int at = old.isEmpty() ? getChildren().size() : getChildren().indexOf(old.get(0));
		for (Paragraph p : old) {
			removeChild(p);
		}
		for (Paragraph p : paragraphs) {
			// Unlike the body properties, these paragraph objects are inserted themselves, not
			// clones.
			insertChild(p, at++);
		}
	}

	/** Puts paragraph p in place of paragraph number index. */
	final void setParagraph(Paragraph p, int index) {
		// The index counts paragraphs only, not all children, and an index out of range throws
		// IndexOutOfBoundsException.
		Paragraph old = getParagraphs().get(index);
		int at = getChildren().indexOf(old);
		removeChild(old);
		insertChild(p, at);
	}

	/**
	 * Aligns every paragraph (horizontal: l, ctr, r, just) and the text in its shape (vertical:
	 * the body properties' anchor t, ctr, b); null leaves that one as it is.
	 */
	public final void setAlignment(String horizontal, String vertical) {
		if (horizontal != null) {
			for (Paragraph p : getParagraphs()) {
				p.setAlignment(horizontal);
			}
		}
		if (vertical != null) {
			XSLFRoundtripContainer bodyPr = (XSLFRoundtripContainer) getChild("a:bodyPr");
			if (bodyPr == null) {
				// When no a:bodyPr exists, an empty one is made and placed first so that the
				// anchor can be set.
				bodyPr = (XSLFRoundtripContainer) unnamed.XmlElementFactory.parse("<a:bodyPr/>");
				insertChild(bodyPr, 0);
			}
			bodyPr.setAttributeValue("anchor", vertical);
		}
	}
}
