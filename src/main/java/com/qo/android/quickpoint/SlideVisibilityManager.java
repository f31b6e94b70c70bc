/*
 * Tracks which children of a ViewGroup overlap a viewport rectangle and which child is current,
 * and reports changes to a range listener as hidden and shown index spans and to a current-slide
 * listener as a new index. The layout axis is inferred from the first two children, and children
 * are taken to be ordered along that axis. onViewportChanged scans the children to find the
 * overlapping span and the child whose leading edge lies before the viewport's midpoint, then
 * passes them to updateRange and setCurrentIndex. reset returns to the empty span (0, -1) with no
 * current slide, and onSlideRemoved renumbers the stored span so later differences compare like
 * with like.
 */
package com.qo.android.quickpoint;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import unnamed.CurrentSlideListener;
import unnamed.SlideListListener;
import unnamed.SlideRangeListener;
import unnamed.SlideViewportListener;

public class SlideVisibilityManager implements SlideViewportListener, SlideListListener {
	private int visibleStart = 0;
	/**
	 * Start 0 with end -1 is the empty span, so the first real update reports the whole new span
	 * as shown.
	 */
	private int visibleEnd = -1;
	/**
	 * -1 means no current slide.
	 */
	private int currentIndex = -1;
	SlideRangeListener rangeListener;
	CurrentSlideListener currentSlideListener;
	private ViewGroup viewGroup;

	public SlideVisibilityManager(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	/**
	 * Vertical only when there are at least two children and their tops differ, so an empty or
	 * single-child group counts as horizontal.
	 */
	private boolean isVertical() {
		if (viewGroup.getChildCount() > 1) {
			View view1 = viewGroup.getChildAt(0);
			View view2 = viewGroup.getChildAt(1);
			if (view1.getTop() != view2.getTop()) {
				return true;
			}
		}
		return false;
	}

	public final void reset() {
		updateRange(0, -1);
		setCurrentIndex(-1);
	}

	final void setCurrentIndex(int currentIndex) {
		// The listener hears only real changes, but the field is stored even when no listener is
		// set.
		if (this.currentIndex != currentIndex && currentSlideListener != null) {
			currentSlideListener.onCurrentSlideChanged(currentIndex);
		}
		this.currentIndex = currentIndex;
	}

	// Reports the slides that left the visible range and those that entered it.
	final void updateRange(int start, int end) {
		// Example: old span 2..5 and new span 4..8 give onRangeHidden(2, 3) from the first check
		// and onRangeShown(6, 8) from the last, while the two middle checks do not fire.
		if (rangeListener != null) {
			if (this.visibleStart < start) {
				int oldStartVisible = this.visibleStart;
				int newEndInvisible = Math.min(this.visibleEnd, start - 1);
				rangeListener.onRangeHidden(oldStartVisible, newEndInvisible);
			}
			if (this.visibleEnd > end) {
				int newStartInvisible = Math.max(end + 1, this.visibleStart);
				int oldEndVisible = this.visibleEnd;
				rangeListener.onRangeHidden(newStartInvisible, oldEndVisible);
			}
			if (this.visibleStart > start) {
				int newEndVisible = Math.min(this.visibleStart - 1, end);
				rangeListener.onRangeShown(start, newEndVisible);
			}
			if (this.visibleEnd < end) {
				int newStartVisible = Math.max(this.visibleEnd + 1, start);
				rangeListener.onRangeShown(newStartVisible, end);
			}
		}
		// Stored even without a listener, so the next call diffs against this span.
		this.visibleStart = start;
		this.visibleEnd = end;
	}

	// Shifts the rect's leading edge when it covers more children than fit in it.
	@Override
	public final void adjustViewport(Rect r) {
		boolean isVertical = isVertical();

		int r_pos = isVertical ? r.top : r.left;
		int r_far = isVertical ? r.bottom : r.right;
		// Start begins at the child count and end at -1 so min and max can narrow them, and they
		// stay that way if no child overlaps.
		int startVisible = viewGroup.getChildCount();
		int endVisible = -1;

		for (int i = 0; i < this.viewGroup.getChildCount(); i++) {
			View child = this.viewGroup.getChildAt(i);
			int child_pos = isVertical ? child.getTop() : child.getLeft();
			int child_far = isVertical ? child.getBottom() : child.getRight();

			if (child_far > r_pos) {
				if (child_pos < r_far) {
					startVisible = Math.min(startVisible, i);
					endVisible = Math.max(endVisible, i);
				} else {
					// The first child starting at or beyond the far edge ends the scan, because
					// later children lie further along.
					break;
				}
			}
		}

		int wh = isVertical ? r.height() : r.width();
		// The size of child 0 stands for every child, so the group must have at least one child
		// here.
		int c_wh = isVertical ? this.viewGroup.getChildAt(0).getHeight() : this.viewGroup.getChildAt(0).getWidth();
		// Example: a 1000 px viewport with 300 px children gives ceil(3.33) = 4, so a span of 4 or
		// fewer overlapping children leaves the rect unchanged.
		int visibleCount = (int) Math.ceil((float) wh / (float) c_wh);
		if (visibleCount >= endVisible + 1 - startVisible) {
			return;
		}

		View startChild = this.viewGroup.getChildAt(startVisible + 1);
		View endChild = this.viewGroup.getChildAt(endVisible - 1);
		int startPos = isVertical ? startChild.getTop() : startChild.getLeft();
		int endFar = isVertical ? endChild.getBottom() : endChild.getRight();
		// Example: edges 0..1000, second overlapping child starting at 250 and second-to-last
		// ending at 900 give 250 and 100, and since 250 >= 100 the left edge moves to -100. Only
		// the leading edge moves, so the rect's size changes.
		int delta_top = startPos - r_pos;
		int delta_bottom = r_far - endFar;
		if (delta_top >= delta_bottom) {
			delta_top = -delta_bottom;
		}

		if (isVertical) {
			r.top += delta_top;
		} else {
			r.left += delta_top;
		}
	}

	@Override
	public final void onViewportChanged(Rect r, boolean updateVisibilityRange) {
		boolean isVertical = isVertical();
		int r_pos = isVertical ? r.top : r.left;
		int r_far = isVertical ? r.bottom : r.right;
		// Example: viewport 0..1000 has midpoint 500, and with children starting at 0, 300 and
		// 600, child 1 becomes current.
		int r_mid = (r_pos + r_far) / 2;
		int newStartVisible = this.viewGroup.getChildCount();
		int newEndVisible = -1;
		// Starting from the previous index keeps it when no child starts before the midpoint and
		// no snap applies.
		int newCurrentSlide = this.currentIndex;

		for (int i = 0; i < this.viewGroup.getChildCount(); i++) {
			View child = this.viewGroup.getChildAt(i);
			int childPos;
			int childFar;
			if (isVertical) {
				childPos = child.getTop() + child.getPaddingTop();
				childFar = child.getBottom() + child.getPaddingBottom();
			} else {
				childPos = child.getLeft() + child.getPaddingLeft();
				childFar = child.getRight() + child.getPaddingRight();
			}

			if (childPos < r_mid) {
				newCurrentSlide = i;
			}

			if (childFar > r_pos) {
				if (childPos < r_far) {
					newStartVisible = Math.min(newStartVisible, i);
					newEndVisible = Math.max(newEndVisible, i);
				} else {
					break;
				}
			}
		}

		// Near either end of the view, snap the current slide to the first or last one.
		if (this.viewGroup.getChildCount() > 0) {
			final int SNAP_THRESHOLD_PX = 20;
			int viewPos = isVertical ? this.viewGroup.getTop() : this.viewGroup.getLeft();
			int viewFar = isVertical ? this.viewGroup.getBottom() : this.viewGroup.getRight();
			if ((viewFar - r_far) < SNAP_THRESHOLD_PX) {
				newCurrentSlide = this.viewGroup.getChildCount() - 1;
			}
			// Checked after the last-slide snap, so when both hold, the first slide wins.
			if (r_pos + viewPos < SNAP_THRESHOLD_PX) {
				newCurrentSlide = 0;
			}
		}

		// When false, only the current index changes and the stored span keeps its old values.
		if (updateVisibilityRange) {
			updateRange(newStartVisible, newEndVisible);
		}
		setCurrentIndex(newCurrentSlide);
	}

	@Override
	public final void onSlideRangeChanged(int index, int delta) {
	}

	@Override
	public final void onSlideMoved(int index, int delta) {
	}

	@Override
	public final void onSlideRemoved(int index) {
		// Example: span 3..6 becomes 2..5 after removing index 1 and 3..5 after removing index 4,
		// and stays unchanged after removing index 8. No listener is told.
		if (index < this.visibleStart) {
			this.visibleStart--;
		}
		if (index <= this.visibleEnd) {
			this.visibleEnd--;
		}
	}

	@Override
	public final void onSlideAdded(int index) {
	}
}
