/*
 * Typed a:lum that keeps bright as an Integer and contrast as the raw string. getAttributes
 * rebuilds both from these fields, so other attributes and any children are not written back.
 */
package org.apache.poi.xslf.model.effect.color;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFFullRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Brightness and contrast of a picture (a:lum), in 1000ths of a percent.
 */
public class Lum extends XSLFFullRoundtripContainer {
	/**
	 * Backs the bright attribute despite its name. It is written back through toString, so
	 * "020000" is written as "20000".
	 */
	private Integer amount;
	private String contrast;

	public Lum() {
		super(new TypedElementTag("a", "lum"));
	}

	public Lum(XmlPullParser parser) {
		super(parser);
	}

	public final Integer getBrightness() {
		return amount;
	}

	public final void setBrightness(Integer amount) {
		this.amount = amount;
	}

	@Override
	public Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();
		if (amount != null) {
			hashtable.put("bright", amount.toString());
		}
		if (contrast != null) {
			hashtable.put("contrast", contrast);
		}
		return hashtable;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		// Only bright is parsed to a number, so a malformed bright throws here while contrast is
		// carried through unchecked.
		if (name.equals("bright")) {
			amount = Integer.valueOf(value);
		} else if (name.equals("contrast")) {
			contrast = value;
		}
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
