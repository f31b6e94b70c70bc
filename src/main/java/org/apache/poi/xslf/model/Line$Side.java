/*
 * The ordinals follow declaration order, from 0 for left to 3 for bottom.
 */
package org.apache.poi.xslf.model;

/** A side of a table cell, each with its own border line (a:lnL, a:lnT, a:lnR, a:lnB). */
public enum Line$Side {
	left, top, right, bottom
}
