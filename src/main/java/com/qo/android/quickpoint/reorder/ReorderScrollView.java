/*
 * Scroll container for a ReorderView that takes every touch and decides per gesture whether to
 * scroll or let the ReorderView drag. A vertical move beyond the touch slop, made while the
 * ReorderView is not dragging, marks the gesture as a scroll until ACTION_UP. Until then, events
 * are forwarded to the ReorderView, and the ScrollView stays still while that view drags.
 */
package com.qo.android.quickpoint.reorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ReorderScrollView extends ScrollView {

	private int touchStartY;
	boolean dragging;

	public ReorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ReorderView getReorderView() {
		// The first child must be a ReorderView, or the cast fails.
		return (ReorderView) this.getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting everything routes all events through onTouchEvent below.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			this.touchStartY = (int) event.getY();
			break;
		}

		case MotionEvent.ACTION_UP: {
			this.dragging = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (!this.dragging && !this.getReorderView().dragging) {
				int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
				int touchMove = (int) Math.abs(this.touchStartY - event.getY());
				if (touchMove > touchSlop) {
					this.dragging = true;
				}
			}

			break;
		}
		}

		if (!this.dragging) {
			this.getReorderView().onTouchEvent(event);
			if (this.getReorderView().dragging) {
				return true;
			}
		}

		super.onTouchEvent(event);
		
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}
}
