/*
 * Keeps no state of its own. A refresh asks the Quickpoint activity, which is this view's context,
 * to show the slides again. It can also ask the activity to scroll the list to the current slide.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip of slide thumbnails under the current slide; refresh builds it again from the
 * presentation.
 */
public class SlideListView extends LinearLayout {

	public SlideListView(Context context) {
		super(context);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void refresh() {
		refresh(false);
	}

	/** Shows the slides again; the flag asks for the current slide to be kept in view. */
	public final void refresh(boolean scrollToCurrent) {
		// Throws ClassCastException if the list sits in any other kind of context.
		Quickpoint quickpoint = (Quickpoint) getContext();
		quickpoint.showSlides();
		if (scrollToCurrent) {
			// This runs only after showSlides, so the scroll acts on the list that was just shown.
			quickpoint.scrollListToCurrentSlide();
		}
	}
}
