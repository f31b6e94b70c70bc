/*
 * Typed a:alphaModFix that keeps only its amt attribute. The value is parsed to an Integer when
 * read and turned back into text when written; any other attributes and children are dropped.
 */
package org.apache.poi.xslf.model.effect.alpha;

import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFFullRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TypedElementTag;

/**
 * Fixed opacity of a picture (a:alphaModFix), amount in 1000ths of a percent.
 */
public class AlphaModFix extends XSLFFullRoundtripContainer {
	private Integer amount;

	public AlphaModFix() {
		super(new TypedElementTag("a", "alphaModFix"));
	}

	public AlphaModFix(XmlPullParser parser) {
		super(parser);
	}

	public final Integer getAmount() {
		return amount;
	}

	public final void setAmount(Integer amount) {
		this.amount = amount;
	}

	@Override
	public Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();
		// With no amount (never read, or set to null), no amt attribute is written.
		if (amount != null) {
			hashtable.put("amt", amount.toString());
		}
		return hashtable;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		if (name.equals("amt")) {
			// A non-integer amt throws NumberFormatException while parsing. For example, "50000"
			// gives 50000, which is half opacity in the unit above.
			amount = Integer.valueOf(value);
		}
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
