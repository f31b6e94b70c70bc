/*
 * Looks up the slide and frame through the Quickpoint model, records an undo step with the
 * UndoManager, then writes the new fill as ColorValues with only fillColor set.
 */
package com.qo.android.quickpoint.actions;

import com.qo.android.quickpoint.Quickpoint;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;

import unnamed.ColorValues;
import unnamed.ShapeGeometryUndoable;
import unnamed.Slide;
import unnamed.UndoManager;

/**
 * Makes the editor's changes to shapes as undo steps.
 */
public class QPActionsFactory {
	private static final QPActionsFactory instance = new QPActionsFactory();

	public static QPActionsFactory getInstance() {
		return instance;
	}

	/**
	 * Fills a shape of a slide with the colour (transparent: no fill), one undo step that gives
	 * the shape its fill again.
	 */
	public static void addShapeAction(int slideIndex, int shapeId, int color) {
		Slide slide = Quickpoint.getInstance().getPresentationModel().getSlide(slideIndex);
		Frame frame = slide.getFrame(shapeId);
		// The step is executed before the fill changes, so it is made from the shape as it was.
		UndoManager.getInstance().execute(new ShapeGeometryUndoable(frame, slide));
		ColorValues values = new ColorValues();
		values.fillColor = Integer.valueOf(color == android.graphics.Color.TRANSPARENT ? 0 : color);
		((AbstractShape) frame).setColorValues(values);
	}
}
