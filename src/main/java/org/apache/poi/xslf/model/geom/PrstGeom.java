/*
 * Typed a:prstGeom reduced to its prst name. Its attributes come from the public field, and its
 * children are always one fresh, empty a:avLst, since addChild ignores whatever was read.
 */
package org.apache.poi.xslf.model.geom;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFFullRoundtripContainer;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;

import unnamed.TypedElementTag;

/**
 * A preset geometry (a:prstGeom) by name: rect, ellipse, roundRect...
 */
public class PrstGeom extends XSLFFullRoundtripContainer {
	public String prst;

	public PrstGeom() {
		super(new TypedElementTag("a", "prstGeom"));
	}

	@Override
	public Hashtable getAttributes() {
		Hashtable hashtable = new Hashtable();
		if (prst != null) {
			hashtable.put("prst", prst);
		}
		return hashtable;
	}

	/** The adjust values list, empty: the preset's own values apply. */
	@Override
	public List getChildren() {
		// The list is built anew on each call, so adjust values from the source and changes made
		// to the returned list are not kept.
		List children = new ArrayList();
		children.add(new XSLFRoundtripContainer(new TypedElementTag("a", "avLst")));
		return children;
	}

	@Override
	protected void parseAttribute(String name, String value, String prefix) {
		if (name.equals("prst")) {
			prst = value;
		}
	}

	@Override
	protected void addChild(XPOIStubObject child) {
	}
}
