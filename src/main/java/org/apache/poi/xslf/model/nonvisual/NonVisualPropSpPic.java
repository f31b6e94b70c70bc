/*
 * Keeps the children of p:nvPicPr in the order p:cNvPr, p:cNvPicPr, p:nvPr. drawingProperties
 * makes sure p:cNvPr exists at index 0. replace puts a new part where the old one stood, or else
 * at its default slot clamped to the list size.
 */
package org.apache.poi.xslf.model.nonvisual;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * The non-visual properties of a picture (p:nvPicPr): its id and name (p:cNvPr), picture locks
 * (p:cNvPicPr) and application properties (p:nvPr), in that order.
 */
public class NonVisualPropSpPic extends XSLFRoundtripContainer {

	public NonVisualPropSpPic(XmlPullParser parser) {
		super(parser);
	}

	public NonVisualPropSpPic(TypedElementTag tag) {
		super(tag);
	}

	private XSLFRoundtripContainer drawingProperties() {
		// p:cNvPr is created on first use, so setId and setName always have a target.
		XSLFRoundtripContainer c = (XSLFRoundtripContainer) getChild("p:cNvPr");
		if (c == null) {
			c = new XSLFRoundtripContainer(new TypedElementTag("p", "cNvPr"));
			insertChild(c, 0);
		}
		return c;
	}

	/** Sets the shape id. */
	public final void setId(int id) {
		drawingProperties().setAttributeValue("id", String.valueOf(id));
	}

	/** Sets the shape name. */
	public final void setName(String name) {
		drawingProperties().setAttributeValue("name", name);
	}

	public final void setPictureProperties(CNonVisualSpPicPr properties) {
		replace("p:cNvPicPr", properties, 1);
	}

	public final void setApplicationProperties(NvPr properties) {
		replace("p:nvPr", properties, 2);
	}

	private void replace(String tag, XPOIStubObject child, int at) {
		XPOIStubObject old = getChild(tag);
		if (old != null) {
			at = getChildren().indexOf(old);
			removeChild(old);
		}
		// This call comes before the insert so that p:cNvPr takes index 0 first. For example, on
		// an empty element setApplicationProperties adds p:cNvPr, then inserts p:nvPr at min(2, 1)
		// = 1; a later setPictureProperties lands at 1, ahead of it.
		drawingProperties();
		insertChild(child, Math.min(at, getChildren().size()));
	}
}
