/*
 * Full-screen player that keeps one slide index and changes it only through show(), which swaps
 * the slide in, builds a transition on forward moves, redraws and arms the timed advance. next()
 * and previous() step over hidden slides; the keys here and the static goToNextSlide and
 * goToPreviousSlide call them, while showSlide() takes a position among visible slides and
 * translates it through the shared SlideshowState timings. onDraw letterboxes the page on black
 * and plays the transition frame by frame until it ends, then uses the inherited slide drawing.
 * The SlideshowState made in the constructor is shared with the advance runnable and is finished
 * when the show ends or the view leaves the window.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import org.apache.poi.xslf.usermodel.Presentation;

import unnamed.AutoHideRunnable;
import unnamed.SlideList;
import unnamed.SlideTransition;
import unnamed.SlideshowAdvanceRunnable;
import unnamed.SlideshowState;
import unnamed.SlideshowGestureListener;

/**
 * Plays the presentation full screen from a slide: a fling up or to the left, or the right, down
 * and space keys, go to the next visible slide, other flings and the left and up keys back;
 * hidden slides are skipped, and after the last slide the show ends. A slide that comes next
 * plays its transition (wipe, box in and out) from the slide before. A slide that says to advance
 * after a time goes on to the next by itself; a touch shows the slide number for a while.
 */
public class SlideshowView extends SlideView {
	private final Presentation presentation;
	private final Quickpoint quickpoint;
	/**
	 * Index into the presentation's full slide list, hidden slides included; positions among
	 * visible slides come from state.timings.
	 */
	private int index;
	private final GestureDetector gestures;
	/**
	 * Set by show() only on forward moves; onDraw clears it once render reports the end.
	 */
	private SlideTransition transition;
	private final SlideshowState state;
	/**
	 * Started on every touch-down in onTouchEvent.
	 */
	private final AutoHideRunnable autoHide = new AutoHideRunnable(this, (byte) 0);
	/**
	 * Paint for the slide-number label, reused on every draw.
	 */
	private final android.text.TextPaint numberPaint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);

	public SlideshowView(Quickpoint quickpoint, Presentation presentation, int from) {
		super(quickpoint);
		this.quickpoint = quickpoint;
		this.presentation = presentation;
		// Focus, also in touch mode, lets the arrow and space keys reach onKeyDown.
		setFocusable(true);
		setFocusableInTouchMode(true);
		gestures = new GestureDetector(quickpoint, new SlideshowGestureListener(this, (byte) 0));
		state = new SlideshowState(quickpoint, quickpoint.getPresentationModel(), this);
		// Set before the first show(), whose scheduleAdvance checks state.isPlaying().
		state.state = SlideshowState.STATE_RUNNING;
		quickpoint.setFullscreenUi();
		// The first slide comes in with forward false, so it never gets a transition.
		show(from);
	}

	private boolean hidden(int i) {
		try {
			// A slide that can't be read counts as hidden, so next() and previous() step over it.
			return presentation.getSlide(i).isHidden();
		} catch (IOException e) {
			return true;
		}
	}

	private void show(int i) {
		show(i, false);
	}

	private void show(int i, boolean forward) {
		// The slide shown so far is kept so a transition can run from it.
		org.apache.poi.xslf.usermodel.AbstractSlide before = getSlide();
		index = i;
		try {
			setSlide(presentation.getSlide(i), i, presentation.getPageWidth(), presentation.getPageHeight());
		} catch (IOException e) {
			// A slide that can't be read still gets its index, with a null slide.
			setSlide(null, i, presentation.getPageWidth(), presentation.getPageHeight());
		}
		// Only forward moves with both slides present get a transition; going back cuts straight
		// to the slide.
		transition = forward && before != null && getSlide() != null ? SlideTransition.create(getSlide(), before) : null;
		invalidate();
		scheduleAdvance();
	}

	/** A slide whose transition gives an advance time goes on to the next visible one after it. */
	private void scheduleAdvance() {
		// The advance armed for the slide before is dropped first, and a new one is armed only if
		// this slide asks for it.
		state.cancelHide();
		state.hideRunnable = null;
		SlideList slides = state.timings;
		org.apache.poi.xslf.usermodel.transition.Transition t = slides.getSlide(index) == null ? null : slides.getSlide(index).getTransition();
		// advTm is read as a string; a slide with no transition or no such attribute stays until
		// moved by hand.
		String time = t == null ? null : t.getAttributeValue("advTm");
		if (state.isPlaying() && time != null) {
			// The runnable gets the position after the current one among visible slides, the same
			// kind of value showSlide() takes.
			state.hideRunnable = new SlideshowAdvanceRunnable(state, slides.indexOfSlide(index) + 1, (byte) 0);
			// The delay is advTm parsed as an integer and passed through SlideList.clampInterval.
			postDelayed(state.hideRunnable, SlideList.clampInterval(Integer.parseInt(time)));
		}
	}

	/** Shows the slide at a position among the visible slides. */
	public final void showSlide(int position) {
		// toSlideIndex turns the visible position into a slide index; the move counts as forward,
		// so a transition plays.
		show(state.timings.toSlideIndex(position), true);
	}

	/** The show ends; the editor shows the slide it stood on. */
	public final void endSlideshow() {
		state.finish();
		quickpoint.stopSlideshow();
	}

	/** The transition playing, null when none is. */
	public final SlideTransition getTransition() {
		return transition;
	}

	/** Goes to the next visible slide; ends the show after the last one. */
	public final void next() {
		// Scans forward from the slide after the current one; e.g. with slides 3 and 4 hidden,
		// next() from 2 shows 5, and from the last visible slide it ends the show.
		for (int i = index + 1; i < presentation.getSlideCount(); i++) {
			if (!hidden(i)) {
				show(i, true);
				return;
			}
		}
		endSlideshow();
	}

	public static void goToNextSlide(SlideshowView view) {
		view.next();
	}

	public static void goToPreviousSlide(SlideshowView view) {
		view.previous();
	}

	/** Goes back to the previous visible slide, if any. */
	public final void previous() {
		// Moves back without a transition; on the first visible slide nothing happens.
		for (int i = index - 1; i >= 0; i--) {
			if (!hidden(i)) {
				show(i);
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Takes the full size offered in both directions, whatever the measure mode.
		setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		int pageW = presentation.getPageWidth(), pageH = presentation.getPageHeight();
		// The page is fitted whole; e.g. a 720x540 page in a 1920x1080 view gives min(2.667, 2) =
		// 2, so 1440x1080 drawn from x = 240 with black bars on either side.
		float scale = Math.min((float) getWidth() / pageW, (float) getHeight() / pageH);
		canvas.save();
		canvas.translate((getWidth() - pageW * scale) / 2, (getHeight() - pageH * scale) / 2);
		// Clipping to the fitted page keeps every slide drawing off the black bars.
		canvas.clipRect(0, 0, pageW * scale, pageH * scale);
		if (transition != null) {
			canvas.scale(scale, scale);
			// render gets the animation clock and reports whether the transition has ended.
			boolean ended = transition.render(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), pageW, pageH);
			// The slide on top is getSlide() when the transition is reversed and getOtherSlide()
			// otherwise; the other one is drawn whole underneath.
			org.apache.poi.xslf.usermodel.AbstractSlide top = transition.isReversed() ? transition.getSlide() : transition.getOtherSlide();
			drawPage(canvas, top == transition.getSlide() ? transition.getOtherSlide() : transition.getSlide());
			// applyClip limits the top slide to the transition's current shape; save and restore
			// keep that clip off later drawing, and clearClip resets the slide afterwards.
			canvas.save();
			top.applyClip(canvas);
			drawPage(canvas, top);
			canvas.restore();
			top.clearClip();
			// Once ended, the transition is dropped so the next draw takes the plain path; until
			// then a redraw is asked for on every animation frame.
			if (ended) {
				transition = null;
			} else {
				postInvalidateOnAnimation();
			}
		} else {
			canvas.scale(scale / getScale(), scale / getScale());
			super.onDraw(canvas);
		}
		// Restored before the label, so the number is drawn in view pixels outside the page clip.
		canvas.restore();
		if (getRenderOptions().isControlsVisible()) {
			numberPaint.setColor(Color.WHITE);
			numberPaint.setTextSize(getResources().getDisplayMetrics().density * 16);
			// The 1-based position among visible slides over the visible count, e.g. 3 / 12, at
			// the bottom-left with an 8-pixel margin.
			canvas.drawText((state.timings.indexOfSlide(index) + 1) + " / " + state.timings.getVisibleCount(), 8, getHeight() - 8, numberPaint);
		}
	}

	private static void drawPage(Canvas canvas, org.apache.poi.xslf.usermodel.AbstractSlide slide) {
		canvas.drawColor(Color.WHITE);
		drawSlide(canvas, slide);
	}

	/** A show that is closed stops going on by itself. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		state.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only touch-down starts autoHide; moves and ups of the same touch don't restart it.
			autoHide.start();
		}
		gestures.onTouchEvent(event);
		// Always true so the view keeps getting the rest of each touch for the gesture detector.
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
			// Other keys, such as back, go to the inherited handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
