/*
 * Generic container typed as p:nvPr; the no-argument constructor starts an empty element for
 * setApplicationProperties.
 */
package org.apache.poi.xslf.model.nonvisual;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;

import unnamed.TypedElementTag;

/**
 * Application properties of a shape (p:nvPr): placeholder, media.
 */
public class NvPr extends XSLFRoundtripContainer {

	public NvPr() {
		super(new TypedElementTag("p", "nvPr"));
	}
}
