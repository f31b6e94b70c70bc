package org.apache.poi.xslf.usermodel;

import java.io.IOException;
import java.io.StringReader;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The XML tree of one slide part (p:sld) of a presentation; elements inside it find their slide by
 * walking up their parents.
 */
public class AbstractSlide extends XSLFRoundtripContainer {
	private Presentation presentation;

	public AbstractSlide(XmlPullParser parser) {
		super(parser);
	}

	/** Reads a whole slide part from its XML text. */
	public static AbstractSlide parse(String xml, Presentation presentation) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			AbstractSlide slide = new AbstractSlide(parser);
			slide.presentation = presentation;
			slide.read(parser);
			return slide;
		} catch (XmlPullParserException e) {
			throw new IOException("damaged slide: " + e.getMessage(), e);
		}
	}

	public final Presentation getPresentation() {
		return presentation;
	}

	/** Hidden slides carry show="0". */
	public final boolean isHidden() {
		String show = getAttributeValue("show");
		return "0".equals(show) || "false".equals(show);
	}

	public final void setHidden(boolean hidden) {
		setAttributeValue("show", hidden ? "0" : null);
	}

	/** This slide as the XML text of its part. */
	public final String toXml() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		write(out);
		return out.toString();
	}
}
