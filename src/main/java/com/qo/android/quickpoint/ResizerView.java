/*
 * Shows a translucent strip of three buttons (edit, zoom in, zoom out) laid over the slide, placed
 * just under the selected frame. setFrame turns the frame's bounds, which are in slide points,
 * into pixels of this layout. It does so using the slide view's scale and where the two views sit
 * in the window. The Quickpoint activity is taken from the view's context, so this view only works
 * inside that activity. reset hides the strip.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;

import org.apache.poi.xslf.usermodel.Frame;

import unnamed.ResizerEditClickListener;
import unnamed.ResizerZoomInClickListener;
import unnamed.ResizerZoomOutClickListener;

/**
 * The controls over the selected shape of the current slide: edit its text, zoom in and zoom out,
 * shown under the shape while one is selected; the editor (its controller) runs them.
 */
public class ResizerView extends FrameLayout {
	/**
	 * Holds the three buttons. It stays GONE until setFrame is given a frame that has bounds on
	 * the current slide.
	 */
	private final LinearLayout buttons;

	public ResizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buttons = new LinearLayout(context);
		buttons.setBackgroundColor(0xC0303030);
		// The buttons go into the strip in the order they are added here: edit, zoom in, zoom out.
		add("edit", new ResizerEditClickListener(this, (byte) 0));
		add("zoom_in", new ResizerZoomInClickListener(this, (byte) 0));
		add("zoom_out", new ResizerZoomOutClickListener(this, (byte) 0));
		addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Hidden from the start, because no frame is selected yet.
		buttons.setVisibility(GONE);
	}

	private void add(String label, View.OnClickListener listener) {
		Button button = new Button(getContext());
		// The label is a resource name, and ResourceHelper turns it into a string id.
		button.setText(ResourceHelper.getStringId(label));
		button.setTextColor(0xFFFFFFFF);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}

	public static Quickpoint getController(ResizerView view) {
		// The cast throws ClassCastException when the context is not a Quickpoint.
		return (Quickpoint) view.getContext();
	}

	/** Shows the controls under the frame as the slide view draws it; null hides them. */
	public final void setFrame(Frame frame) {
		SlideView view = getController(this).getSlideView();
		// The strip is hidden in three cases: there is no frame, the slide view has no slide, or
		// the slide gives no bounds for the frame.
		Rect bounds = frame == null || view.getSlide() == null ? null : view.getSlide().getBounds(frame);
		if (bounds == null) {
			buttons.setVisibility(GONE);
			return;
		}
		float scale = view.getScale();
		int[] slideAt = new int[2], here = new int[2];
		view.getLocationInWindow(slideAt);
		getLocationInWindow(here);
		LayoutParams params = (LayoutParams) buttons.getLayoutParams();
		// Example: the slide view is at x=100 in the window, this view is at x=40, bounds.left is
		// 200 and the scale is 0.5. Then the margin is 60 + 100 = 160. A negative result is
		// clamped to 0.
		params.leftMargin = Math.max(0, slideAt[0] - here[0] + (int) (bounds.left * scale));
		// The strip is placed at the frame's bottom edge but kept inside this view. Example:
		// height 800 with a 60-pixel strip caps the margin at 740. Before the strip's first layout
		// its height is 0.
		params.topMargin = Math.max(0, Math.min(slideAt[1] - here[1] + (int) (bounds.bottom * scale), getHeight() - buttons.getHeight()));
		// Setting the params again is what makes the new margins take effect in the next layout
		// pass.
		buttons.setLayoutParams(params);
		buttons.setVisibility(VISIBLE);
	}

	/** Hides the controls until a shape is selected again. */
	public final void reset() {
		setFrame(null);
	}
}
