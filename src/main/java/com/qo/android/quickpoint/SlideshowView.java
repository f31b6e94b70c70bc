package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import org.apache.poi.xslf.usermodel.Presentation;

import unnamed.SlideTransition;
import unnamed.SlideshowGestureListener;

/**
 * Plays the presentation full screen from a slide: a fling up or to the left, or the right, down
 * and space keys, go to the next visible slide, other flings and the left and up keys back;
 * hidden slides are skipped, and after the last slide the show ends. A slide that comes next
 * plays its transition (wipe, box in and out) from the slide before.
 */
public class SlideshowView extends SlideView {
	private final Presentation presentation;
	private final Quickpoint quickpoint;
	private int index;
	private final GestureDetector gestures;
	private SlideTransition transition;

	public SlideshowView(Quickpoint quickpoint, Presentation presentation, int from) {
		super(quickpoint);
		this.quickpoint = quickpoint;
		this.presentation = presentation;
		setFocusable(true);
		setFocusableInTouchMode(true);
		gestures = new GestureDetector(quickpoint, new SlideshowGestureListener(this, (byte) 0));
		show(from);
	}

	private boolean hidden(int i) {
		try {
			return presentation.getSlide(i).isHidden();
		} catch (IOException e) {
			return true;
		}
	}

	private void show(int i) {
		show(i, false);
	}

	private void show(int i, boolean forward) {
		org.apache.poi.xslf.usermodel.AbstractSlide before = getSlide();
		index = i;
		try {
			setSlide(presentation.getSlide(i), i, presentation.getPageWidth(), presentation.getPageHeight());
		} catch (IOException e) {
			setSlide(null, i, presentation.getPageWidth(), presentation.getPageHeight());
		}
		transition = forward && before != null && getSlide() != null ? SlideTransition.create(getSlide(), before) : null;
		invalidate();
	}

	/** The transition playing, null when none is. */
	public final SlideTransition getTransition() {
		return transition;
	}

	/** Goes to the next visible slide; ends the show after the last one. */
	public final void next() {
		for (int i = index + 1; i < presentation.getSlideCount(); i++) {
			if (!hidden(i)) {
				show(i, true);
				return;
			}
		}
		quickpoint.stopSlideshow();
	}

	public static void goToNextSlide(SlideshowView view) {
		view.next();
	}

	public static void goToPreviousSlide(SlideshowView view) {
		view.previous();
	}

	/** Goes back to the previous visible slide, if any. */
	public final void previous() {
		for (int i = index - 1; i >= 0; i--) {
			if (!hidden(i)) {
				show(i);
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		int pageW = presentation.getPageWidth(), pageH = presentation.getPageHeight();
		float scale = Math.min((float) getWidth() / pageW, (float) getHeight() / pageH);
		canvas.save();
		canvas.translate((getWidth() - pageW * scale) / 2, (getHeight() - pageH * scale) / 2);
		canvas.clipRect(0, 0, pageW * scale, pageH * scale);
		if (transition != null) {
			canvas.scale(scale, scale);
			boolean ended = transition.render(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), pageW, pageH);
			org.apache.poi.xslf.usermodel.AbstractSlide top = transition.isReversed() ? transition.getSlide() : transition.getOtherSlide();
			drawPage(canvas, top == transition.getSlide() ? transition.getOtherSlide() : transition.getSlide());
			canvas.save();
			top.applyClip(canvas);
			drawPage(canvas, top);
			canvas.restore();
			top.i();
			if (ended) {
				transition = null;
			} else {
				postInvalidateOnAnimation();
			}
		} else {
			canvas.scale(scale / getScale(), scale / getScale());
			super.onDraw(canvas);
		}
		canvas.restore();
	}

	private static void drawPage(Canvas canvas, org.apache.poi.xslf.usermodel.AbstractSlide slide) {
		canvas.drawColor(Color.WHITE);
		drawSlide(canvas, slide);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_SPACE:
			next();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
			previous();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
