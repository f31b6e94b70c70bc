/*
 * Stacks the views in items vertically at full width and lets the user long-press one and drag it
 * to a new slot. ACTION_DOWN records the touch point, the long press picks the item under it, and
 * each ACTION_MOVE updates dragDistance, swaps the item with a neighbour once it passes half its
 * height, and relays out so it follows the finger, clamped to the view. If the dragged item leaves
 * the parent's visible window, an AutoScrollTask is posted. On ACTION_UP, a changed slot starts a
 * ReorderInsertTask on its own thread under a ThreadProgressDialog. items holds slot order, while
 * the child list only sets drawing order.
 */
package com.qo.android.quickpoint.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;

import unnamed.ReorderInsertTask;
import unnamed.SortListener;
import unnamed.ThreadProgressDialog;

public class ReorderView extends ViewGroup implements View.OnLongClickListener {

	public Context context;

	/**
	 * Top of the dragged view at the long press, which is the base for its layout position.
	 */
	private int dragStartTop;
	/**
	 * Finger y minus the ACTION_DOWN y, updated on each move.
	 */
	private int dragDistance;
	/**
	 * Y at which the dragged item's drop line is drawn.
	 */
	private int dragLineY;
	// accumulate dragDistance...
	private int accumulatedDelta;

	private Rect drawingRect;

	public SortListener sortListener;

	public ThreadProgressDialog progressDialog;

	public boolean autoScrolling;
	private AutoScrollTask autoScrollTask;

	private int touchStartY;
	boolean dragging;

	/**
	 * Slot at the long press, compared with draggedIndex on release.
	 */
	public int originalIndex;
	public int draggedIndex;
	/**
	 * Correction added to the dragged view's top after it was clamped at an edge.
	 */
	public int dragOffset;

	private final int selectedColor;
	private final int normalColor;

	private ColorDrawable dropIndicator;

	/**
	 * Views in slot order, which measuring, layout and swapping all use.
	 */
	public ArrayList items = new ArrayList();

	public ReorderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.drawingRect = new Rect();

		this.selectedColor = this.getResources().getColor(ResourceHelper.getColorId("white"));
		this.normalColor = this.getResources().getColor(ResourceHelper.getColorId("black"));

		this.dropIndicator = new ColorDrawable(0xff313031);

		this.setOnLongClickListener(this);

		this.context = context;
	}

	/**
	 * Draws a one-pixel full-width line ending at y, clipped to that row.
	 */
	private void drawDropIndicator(Canvas canvas, int y) {
		canvas.save();
		canvas.clipRect(0, y - 1, this.getWidth(), y);
		this.dropIndicator.setBounds(0, y - 1, this.getWidth(), y);
		this.dropIndicator.draw(canvas);
		canvas.restore();
	}

	public final void moveDraggedItem() {
		if (this.dragging) {
			View draggedView = (View) this.items.get(this.draggedIndex);
			int height = draggedView.getMeasuredHeight();
			// Example: height 100 with dragDistance 60 and no offset gives 60 > 50, so the view
			// swaps with the next one and accumulatedDelta becomes 100. A later distance of 130
			// then gives 30, so no further swap happens.
			int yDrag = this.dragDistance - this.accumulatedDelta + this.dragOffset;
			if (Math.abs(yDrag) > height / 2) {
				int delta = (int) Math.signum(yDrag);
				if (draggedIndex + delta >= 0 && draggedIndex + delta < items.size()) {
					// there is something to swap
					View view = (View) this.items.get(this.draggedIndex + delta);
					this.items.set(this.draggedIndex, view);
					this.items.set(this.draggedIndex + delta, draggedView);
					// Bottom of the neighbour that took the old slot, read from its last layout.
					this.dragLineY = ((View) this.items.get(this.draggedIndex)).getBottom();
					this.accumulatedDelta += delta * height;
					this.draggedIndex += delta;
				}
			}
		}

		// Runs even when not dragging, so every call relays out.
		this.requestLayout();
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int y = child.getBottom();
		// draggedIndex must be a valid index whenever items is non-empty, since it is read before
		// dragging is checked.
		final boolean isDraggedChild = (child == this.items.get(this.draggedIndex)) && this.dragging;
		if (isDraggedChild) {
			// move line to new location
			y = this.dragLineY;
			// Drawn before the dragged view so that view paints over it. Other children get their
			// line after themselves, at their bottom.
			this.drawDropIndicator(canvas, y);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (!isDraggedChild) {
			this.drawDropIndicator(canvas, y);
		}
		return more;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = this.getPaddingLeft();
		int y = this.getPaddingTop();
		for (int i = 0; i < items.size(); i++) {
			View child = (View) this.items.get(i);
			// Each item gets this view's full measured width, starting at the left padding.
			int w = this.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int childRight = x + w;
			int childBottom = y + h;

			// Other items keep their slots, so the dragged item's slot stays empty while it
			// floats.
			if (this.dragging && this.draggedIndex == i) {
				int childTop = this.dragStartTop + this.dragDistance + this.dragOffset;
				if (childTop < 0) {
					// Example: start 50 and distance -80 give top -30, so dragOffset becomes 30
					// and the top is pinned at 0.
					this.dragOffset = -(this.dragStartTop + this.dragDistance);
					childTop = 0;
				}
				if (childTop > this.getMeasuredHeight() - h) {
					childTop = this.getMeasuredHeight() - h;
					this.dragOffset = childTop - (this.dragStartTop + this.dragDistance);
				}
				child.layout(x, childTop, childRight, childTop + h);
			} else {
				child.layout(x, y, childRight, childBottom);
			}

			y += child.getHeight();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The parent must be a ReorderScrollView. When it is already scrolling, no drag starts and
		// false is returned.
		ReorderScrollView scrollView = (ReorderScrollView) this.getParent();
		if (!scrollView.dragging) {
			// First reset...
			View selectedView = (View) this.items.get(this.draggedIndex);
			// Clears the highlight left on the item at the last draggedIndex.
			selectedView.setBackgroundColor(this.normalColor);

			for (int i = 0; i < this.getChildCount(); i++) {
				View child = (View) this.items.get(i);
				int y = scrollView.getScrollY();
				// touchStartY comes from the event the scroll view forwards unchanged, so it is
				// relative to the scroll view, and adding scrollY turns it into this view's
				// coordinates.
				if (y + touchStartY > child.getTop() && y + touchStartY < child.getBottom()) {
					this.dragging = true;

					this.dragStartTop = child.getTop();
					this.dragLineY = child.getBottom();

					this.originalIndex = i;
					this.draggedIndex = i;

					child.setBackgroundColor(this.selectedColor);
					// Only the drawing order changes, so the dragged view paints above the others
					// while items keeps slot order.
					this.bringChildToFront(child);
					this.requestLayout();

					break;
				}
			}

			// Returns true even when no item lies under the touch.
			return true;
		}

		return false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The width is taken from the spec whatever its mode. Children are measured with an
		// unspecified height, so each takes its natural height, and the total is their sum without
		// padding.
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int totalHeight = 0;

		for (int i = 0; i < this.items.size(); i++) {
			View child = (View) this.items.get(i);
			LayoutParams lp = child.getLayoutParams();

			int pad = this.getPaddingLeft() + this.getPaddingRight();
			int widthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, pad, lp.width);
			int child_mode = MeasureSpec.UNSPECIFIED;
			int child_height = MeasureSpec.makeMeasureSpec(0, child_mode);
			child.measure(widthSpec, child_height);

			totalHeight += child.getMeasuredHeight();
		}

		int measuredHeight = totalHeight;

		this.setMeasuredDimension(width, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class detects the long press that calls onLongClick.
		super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			this.touchStartY = (int) event.getY();
			this.dragDistance = 0;
			this.accumulatedDelta = 0;
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (this.dragging) {
				this.dragging = false;
				// Reset...
				View view = (View) this.items.get(this.draggedIndex);
				view.setBackgroundColor(normalColor);
				// An unchanged slot only needs a relayout to settle the view back into place.
				if (this.draggedIndex != this.originalIndex) {
					// Actually drag'n'drop!
					ReorderInsertTask sortinsertrunnable = new ReorderInsertTask(this);
					Thread sortinsert = new Thread(sortinsertrunnable, "insert");
					this.progressDialog = new ThreadProgressDialog(this.context, this.context.getString(ResourceHelper.getStringId("sort")), sortinsert, true, false);
					this.progressDialog.setup();
					this.progressDialog.setMessage(this.context.getString(ResourceHelper.getStringId("sorting")));
					this.progressDialog.start();
				} else {
					this.requestLayout();
				}

			}
			// Reset on every release, dragging or not.
			this.dragOffset = 0;
			this.autoScrolling = false;

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			this.dragDistance = (int) event.getY() - this.touchStartY;

			if (this.dragging) {
				int scrollDelta = 0;
				boolean scroll = false;

				int dragTop = this.dragStartTop + this.dragDistance + this.dragOffset;
				int itemHeight = ((View) this.items.get(this.draggedIndex)).getMeasuredHeight();
				int dragBottom = dragTop + itemHeight;

				// Auto-scrolling is considered only while the item lies fully inside this view,
				// and it compares the item with the parent's visible window from scrollY down by
				// the window's height.
				if (dragTop > 0 && dragBottom < this.getMeasuredHeight()) {
					View parent = (View) this.getParent();
					parent.getDrawingRect(this.drawingRect);

					int top = parent.getScrollY();
					int bottom = top + this.drawingRect.height();
					if (dragTop < top) {
						// Steps by an eighth of the item height, for example 10 px for an 80 px
						// item.
						scrollDelta = -itemHeight / 8;
						scroll = true;
					} else if (dragBottom > bottom) {
						scrollDelta = itemHeight / 8;
						scroll = true;
					}

				}

				if (scroll) {
					// While a scroll is already running, the new delta is not passed on. The task
					// is reused and only gets the new delta when scrolling restarts.
					if (!this.autoScrolling) {
						if (this.autoScrollTask == null) {
							this.autoScrollTask = new AutoScrollTask(this, scrollDelta);
						} else {
							this.autoScrollTask.scrollDelta = scrollDelta;
						}
						this.autoScrolling = true;
						this.postDelayed(this.autoScrollTask, 20);
					}
				} else {
					this.autoScrolling = false;
				}
			}

			// Runs on every move, and when not dragging it only requests a layout.
			this.moveDraggedItem();
			break;
		}
		}

		return true;

	}
}
