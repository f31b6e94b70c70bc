/*
 * Four plain constants with no state; the painter uses them to pick which pass to make.
 */
package com.qo.android.quickpoint.painter.pptx;

/**
 * What a pass of the painter draws: a shape, a picture, a placeholder's outline, or a shape's
 * outer effect (its text drawn again under the shape).
 */
public enum PPTXShapePainter$DrawingElement {
	SHAPE, PICTURE, PLACEHOLDER, OUTER_SHAPE_EFFECT
}
