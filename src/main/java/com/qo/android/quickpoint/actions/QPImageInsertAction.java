/*
 * Holds a slide index and a target frame, read back through the static getters; insertImage
 * chooses between adding and replacing by whether the frame has a blip.
 */
package com.qo.android.quickpoint.actions;

import java.io.File;
import java.io.IOException;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;

import unnamed.InsertPictureTask;
import unnamed.LayoutSlide;
import unnamed.Slide;

/**
 * Where a picked picture goes: the slide, and the picture it replaces (null: a new picture).
 */
public class QPImageInsertAction {
	private final int slideIndex;
	private final Frame frame;

	public QPImageInsertAction(int slideIndex, Frame frame) {
		this.slideIndex = slideIndex;
		this.frame = frame;
	}

	public static int getSlideIndex(QPImageInsertAction action) {
		return action.slideIndex;
	}

	public static Frame getFrame(QPImageInsertAction action) {
		return action.frame;
	}

	/**
	 * Puts the image file on the slide as a new picture (one undo step), or shows it in the
	 * given picture instead of the picture's own image.
	 */
	public static void insertImage(Slide slide, File file, Frame frame) throws IOException {
		// A null frame, one that isn't an AbstractShape, or one without a blip all lead to a new
		// picture with the slide's next shape id.
		if (!(frame instanceof AbstractShape) || ((AbstractShape) frame).getBlip() == null) {
			new InsertPictureTask(slide, file, slide.getShapeTree().nextShapeId()).run();
			return;
		}
		((AbstractShape) frame).getBlip().setEmbedId(((LayoutSlide) slide).addImage(file));
		slide.notifyIndexChanged();
	}
}
