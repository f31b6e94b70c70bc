package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * The text of a shape or table cell (p:txBody, a:txBody): body properties and paragraphs.
 */
public class TextBody extends XSLFRoundtripContainer {

	public TextBody(XmlPullParser parser) {
		super(parser);
	}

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
		int at = model == null ? getChildren().size() : getChildren().indexOf(model);
		for (Paragraph p : old) {
			removeChild(p);
		}
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			Paragraph p = Paragraph.create(model);
			p.setText(lines[i]);
			insertChild(p, at + i);
		}
	}
}
