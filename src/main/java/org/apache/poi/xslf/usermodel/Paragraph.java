package org.apache.poi.xslf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.XmlElementFactory;

/**
 * A paragraph (a:p): paragraph properties (a:pPr), runs, fields and line breaks.
 */
public class Paragraph extends XSLFRoundtripContainer {
	private static int lastUid;
	/** Tells this paragraph object from every other (the painter keeps each one's layout by it). */
	public final int uid = ++lastUid;

	public Paragraph(XmlPullParser parser) {
		super(parser);
	}

	/** An empty paragraph with the paragraph and first-run properties of model (may be null). */
	static Paragraph create(Paragraph model) {
		StringBuilder xml = new StringBuilder("<a:p>");
		if (model != null && model.getChild("a:pPr") != null) {
			model.getChild("a:pPr").write(xml);
		}
		xml.append("</a:p>");
		Paragraph p = (Paragraph) XmlElementFactory.parse(xml.toString());
		CharacterRun first = model == null || model.getRuns().isEmpty() ? null : model.getRuns().get(0);
		p.runModel = first;
		return p;
	}

	private CharacterRun runModel;

	public final List<CharacterRun> getRuns() {
		List<CharacterRun> runs = new ArrayList<CharacterRun>();
		for (Object child : getChildren()) {
			if (child instanceof CharacterRun) {
				runs.add((CharacterRun) child);
			}
		}
		return runs;
	}

	public final String getText() {
		StringBuilder text = new StringBuilder();
		for (Object child : getChildren()) {
			XPOIStubObject c = (XPOIStubObject) child;
			if (c instanceof CharacterRun) {
				text.append(((CharacterRun) c).getText());
			} else if (c.getTagName().equals("a:fld")) {
				XSLFRoundtripContainer t = (XSLFRoundtripContainer) ((XSLFRoundtripContainer) c).getChild("a:t");
				text.append(t == null || t.getElementText() == null ? "" : t.getElementText());
			} else if (c.getTagName().equals("a:br")) {
				text.append('\u000b');
			}
		}
		return text.toString();
	}

	/** Replaces the runs with one run of this text, formatted as the first run was. */
	public final void setText(String text) {
		List<CharacterRun> runs = getRuns();
		CharacterRun model = runs.isEmpty() ? runModel : runs.get(0);
		for (Object child : new ArrayList(getChildren())) {
			XPOIStubObject c = (XPOIStubObject) child;
			if (c instanceof CharacterRun || c.getTagName().equals("a:fld") || c.getTagName().equals("a:br")) {
				removeChild(c);
			}
		}
		if (text.length() == 0) {
			return;
		}
		CharacterRun run = CharacterRun.create(model);
		run.setText(text);
		int at = getChildren().size();
		for (int i = 0; i < getChildren().size(); i++) {
			if (((XPOIStubObject) getChildren().get(i)).getTagName().equals("a:endParaRPr")) {
				at = i;
			}
		}
		insertChild(run, at);
	}

	/** Appends a run of this text, formatted as the paragraph's first run (or its model) is. */
	public final CharacterRun addRun(String text) {
		List<CharacterRun> runs = getRuns();
		CharacterRun run = CharacterRun.create(runs.isEmpty() ? runModel : runs.get(0));
		run.setText(text);
		int at = getChildren().size();
		for (int i = 0; i < getChildren().size(); i++) {
			if (((XPOIStubObject) getChildren().get(i)).getTagName().equals("a:endParaRPr")) {
				at = i;
			}
		}
		insertChild(run, at);
		return run;
	}

	/** Appends text at the end, formatted as the last run is (a paragraph without runs gets one). */
	public final void append(CharSequence text) {
		List<CharacterRun> runs = getRuns();
		if (runs.isEmpty()) {
			addRun(text.toString());
		} else {
			CharacterRun last = runs.get(runs.size() - 1);
			last.setText(last.getText() + text);
		}
	}

	/** Alignment: l, ctr, r, just; null when inherited. */
	public final String getAlignment() {
		XSLFRoundtripContainer pPr = (XSLFRoundtripContainer) getChild("a:pPr");
		return pPr == null ? null : pPr.getAttributeValue("algn");
	}

	public final void setAlignment(String alignment) {
		XSLFRoundtripContainer pPr = (XSLFRoundtripContainer) getChild("a:pPr");
		if (pPr == null) {
			pPr = (XSLFRoundtripContainer) XmlElementFactory.parse("<a:pPr/>");
			insertChild(pPr, 0);
		}
		pPr.setAttributeValue("algn", alignment);
	}
}
