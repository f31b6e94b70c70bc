/*
 * Generic container given its own type so a p:cNvPicPr can be passed to NonVisualPropSpPic; it
 * keeps its content as read.
 */
package org.apache.poi.xslf.model.nonvisual;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;

import unnamed.TypedElementTag;

/**
 * The picture's drawing locks (p:cNvPicPr).
 */
public class CNonVisualSpPicPr extends XSLFRoundtripContainer {

	public CNonVisualSpPicPr(TypedElementTag tag) {
		super(tag);
	}
}
