/*
 * Models a picture reference: the relationship ids in embed and link, a cstate value, an optional
 * extension list and an ordered list of effect children. The effect accessors scan that list by
 * type. Reads take the first match; writes update the first match in place or append a new effect
 * when there is none. postInit walks up the parent chain to record the enclosing slide, so
 * getAbstractSlide stays null until initialisation finds one or setAbstractSlide is called.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.effect.Grayscl;
import org.apache.poi.xslf.model.effect.alpha.AlphaModFix;
import org.apache.poi.xslf.model.effect.color.Lum;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class Blip extends XSLFFullRoundtripContainer {

	private String embed;
	private String link;
	private String cstate;
	private ExtLst extLst;
	/**
	 * Package-visible list of effect children in read order. It is written back in that order,
	 * ahead of the extension list.
	 */
	ArrayList effects = new ArrayList();
	private AbstractSlide abstractSlide;

	public Blip() {
		super(ElementTag.BLIP);
	}

	public Blip(XmlPullParser pullParser) {
		super(pullParser);
	}

	/**
	 * Returns the amount of the first AlphaModFix that has one, else 100000. An AlphaModFix with a
	 * null amount is skipped, so a later one can still supply the value.
	 */
	public final int getAlpha() {
		for (XSLFFullRoundtripContainer e : (ArrayList<XSLFFullRoundtripContainer>) this.effects) {
			if (((e instanceof AlphaModFix)) && (((AlphaModFix) e).getAmount() != null)) {
				return ((AlphaModFix) e).getAmount().intValue();
			}
		}
		return 100000;
	}

	/**
	 * Returns the brightness of the first Lum effect, which may itself be null. It is also null
	 * when there is no Lum at all.
	 */
	public final Integer getLuminance() {
		for (XSLFFullRoundtripContainer e : (ArrayList<XSLFFullRoundtripContainer>) this.effects) {
			if ((e instanceof Lum)) {
				return ((Lum) e).getBrightness();
			}
		}
		return null;
	}

	/** The number of the picture's relationship id ("rId7" gives 7), 0 when it has none. */
	public final int getEmbedNumber() {
		// Every non-digit character is removed before parsing, so "rId1x2" gives 12. A digit run
		// beyond int range makes parseInt throw NumberFormatException.
		String digits = this.embed == null ? "" : this.embed.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public final String getEmbedId() {
		return this.embed;
	}

	@Override
	public final Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();

		if (this.embed != null) {
			hashtable.put("r:embed", this.embed);
		}
		if (this.link != null) {
			hashtable.put("r:link", this.link);
		}
		if (this.cstate != null) {
			hashtable.put("cstate", this.cstate);
		}

		return hashtable;
	}

	@Override
	public final List getChildren() {
		// Effects come first in read order, then the extension list.
		List list = new ArrayList();
		list.addAll(this.effects);
		if (this.extLst != null) {
			list.add(this.extLst);
		}
		return list;
	}

	public final AbstractSlide getAbstractSlide() {
		return this.abstractSlide;
	}

	@Override
	public final void postInit() {
		// Find the enclosing slide among the ancestors.
		XPOIStubObject parent = getParent();
		// Stops at the first AbstractSlide or at the root. With no slide ancestor, abstractSlide
		// keeps whatever value it already had.
		while ((!(parent instanceof AbstractSlide)) && (parent != null))
			parent = parent.getParent();
		if (parent != null) {
			this.abstractSlide = ((AbstractSlide) parent);
		}
		super.postInit();
	}

	/**
	 * Changes only the first AlphaModFix found. A new one is appended at the end of effects only
	 * when none exists. Passing null stores a null amount, which getAlpha then skips and reports
	 * 100000.
	 */
	public final void setAlpha(Integer alpha) {
		for (XSLFFullRoundtripContainer e : (ArrayList<XSLFFullRoundtripContainer>) this.effects) {
			if ((e instanceof AlphaModFix)) {
				((AlphaModFix) e).setAmount(alpha);
				return;
			}
		}
		AlphaModFix alphaModFix = new AlphaModFix();
		alphaModFix.setAmount(alpha);
		this.effects.add(alphaModFix);
	}

	public final void setEmbedId(String embedId) {
		this.embed = embedId;
	}

	@Override
	protected final void parseAttribute(String name, String value, String prefix) {
		if (name.equals("embed")) {
			this.embed = value;
		}
		if (name.equals("link")) {
			this.link = value;
		}
		if (name.equals("cstate"))
			this.cstate = value;
	}

	public final void setAbstractSlide(AbstractSlide abstractSlide) {
		this.abstractSlide = abstractSlide;
	}

	/**
	 * True if any effect at any position is a Grayscl.
	 */
	public final boolean hasGrayscale() {
		for (XSLFFullRoundtripContainer e : (ArrayList<XSLFFullRoundtripContainer>) this.effects) {
			if ((e instanceof Grayscl))
				return true;
		}
		return false;
	}

	@Override
	protected final void addChild(XPOIStubObject element) {
		if ((element instanceof ExtLst))
			this.extLst = ((ExtLst) element);
		else if ((element instanceof XSLFFullRoundtripContainer)) {
			this.effects.add((XSLFFullRoundtripContainer) element);
		}
	}

	@Override
	protected final void resetChildren() {
		this.effects = new ArrayList();
	}

	/**
	 * Uses the same find-or-append pattern as setAlpha, applied to the first Lum effect.
	 */
	public final void setLuminance(Integer luminance) {
		for (XSLFFullRoundtripContainer e : (ArrayList<XSLFFullRoundtripContainer>) this.effects) {
			if ((e instanceof Lum)) {
				((Lum) e).setBrightness(luminance);
				return;
			}
		}
		Lum lum = new Lum();
		lum.setBrightness(luminance);
		this.effects.add(lum);
	}
}
