/*
 * Gallery that draws each child scaled and shifted by its distance from the horizontal centre,
 * records each transformed child's rectangle relative to the gallery, and uses those rectangles
 * for tap hit testing. drawChild fills childRects, so pointToPosition only finds children that
 * have been drawn at least once. getChildDrawingOrder draws one child last so that it sits on top.
 * Scrolls and flings that start below a line derived from the selected view are consumed without
 * moving the gallery, and the other flings are slowed to a fifth of their velocity.
 */
package com.lormelio.mx.coverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

// custom coverflow view to enable centered scrolling
public class CoverFlowView extends Gallery {

	/**
	 * depthScale and depthOffset feed the perspective projection in drawChild, while minScale and
	 * scaleGain set the zoom, from 1.0 at half the width away to 2.8 at the centre.
	 */
	private final int depthScale = 1500;
	private final int depthOffset = 3000;
	private final float minScale = 1.0f;
	private final float scaleGain = 1.8f;

	private final int itemWidth = 160;
	private final int itemHeight = 95;

	private final int screenWidth = 1280;
	private final int screenHeight = 800;

	private final int  scrollOffsetX = 0;
	private final int scrollOffsetY = 0;

	/**
	 * Transformed bounds of each child, indexed by child index as returned by getChildAt.
	 */
	private Rect childRects[];

	public CoverFlowView(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	/**
	 * Centre of the content area. For example, a width of 1000 with 40 left and 20 right padding
	 * gives (1000-60)/2+40 = 510.
	 */
	private int getCenterX() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();

	}

	private static int getViewCenterX(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * The line is the view's middle, minus a third of its height, plus 2.8 thirds of its height,
	 * using integer thirds. For top 0 and bottom 90: 45-30+84 = 99. With no selection, half the
	 * gallery height is used.
	 */
	private int getSelectedCenterY() {
		final View v = getSelectedView();
		int y = 0;
		if (v != null) {
			int scaleY = (v.getTop() + v.getBottom()) / 2
						+ (v.getTop() - v.getBottom()) / 3;
			int scaleHeight = (int) ((v.getBottom() - v.getTop()) / 3 * 2.8f); 
			y = scaleY + scaleHeight;
		} else {	// no item selected
			y = getHeight() / 2;
		}
		return y;
	}

	// whether the view is centered in the gallery
	public final boolean isCentered(View v) {
		// The test uses exact pixel equality, so a child only one pixel off is not centred.
		return getCenterX() == getViewCenterX(v);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// x is positive for children left of centre, and the sign is -1 for the centred child as
		// well as for those to the right.
		final int absoluteX = getViewCenterX(child);
		final int centerX = getCenterX();
		final int x = centerX - absoluteX;
		final int sign = x > 0 ? 1 : -1;
		canvas.save();

		final int halfWidth = getWidth() / 2;

		// horizontal shift applied to items away from the center
		final int shift = (halfWidth * 65 * 2 - 6400) / 480;

		final float x0 = halfWidth;

		// tilt is 1 at the centre, 0 at halfWidth away and negative beyond. At x=320 of 640, tilt
		// 0.5 gives scale 1.9.
		final float tilt = (x0 - Math.abs(x)) / x0;

		// scale
		final float s1 = 2.8f;
		final float s2 = tilt * scaleGain;
		final float scale = minScale + s2;
		// Multiplying by zero makes s always 0, so the pivot and vertical offset below depend only
		// on the child's size and the fixed 4 pixels.
		final float s = (s1 - scale) * 0.0f;

		final int pivotX = (child.getLeft() + child.getRight()) / 2;
		final int pivotY = (child.getTop() + child.getBottom()) / 2;
		canvas.scale(scale, scale, pivotX, pivotY - (child.getBottom() - child.getTop()) / 3 - s);

		final float z = tilt * depthScale;
		// At the centre x is 0, so projectedX is 0. At x=320 with z=750, the root is about 815, so
		// projectedX is about 320-3000*320/3065, roughly 7.
		final float projectedX = x - x * depthOffset
				/ ((float) Math.sqrt(z * z + x * x) - z + depthOffset);

		canvas.translate(projectedX - sign * (shift * (s1 - scale) / s1), s + 4.0f);

		final boolean result = super.drawChild(canvas, child, drawingTime);

		// The array is sized from the adapter count, while entries are written at child indexes,
		// which are never higher.
		if(childRects == null || childRects.length < getCount()) {
			// The array is sized from the adapter count and is reallocated when the count grows
			// beyond its length.
			childRects = new Rect[getCount()];			
		}

		// remember the on-screen bounds of the transformed child for hit testing
		final Matrix matrix = canvas.getMatrix();		
		final Rect crop = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		final RectF rectF = new RectF(crop);
		matrix.mapRect(rectF);
		final Rect rect = new Rect();
		rectF.round(rect);
		
		final int[] location = new int[2];
		
		getLocationOnScreen(location);
		
		// Offsetting by the gallery's own screen position makes the rectangle relative to the
		// gallery, which matches the coordinates pointToPosition receives.
		rect.offset(-location[0], -location[1]);

		for(int i = 0; i < getCount(); i++) {
			if(child != getChildAt(i)) {
				continue;
			} else {
				if(childRects != null && i >= 0 && i < childRects.length) {
					childRects[i] = rect;
				}
				break;
			} 
		}
		
		canvas.restore();
		return result;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Compensate z-order so that overlapping items are drawn correctly.
		final int selectedPos = getSelectedItemPosition();
		// For 5 children, selected position 10 and 20 items, first is 2, and the order becomes 0,
		// 1, 4, 3, 2, so child 2 is drawn last and the children after it are drawn from the right
		// end inward.
		if (selectedPos >= 0) {
			final int first = (selectedPos < childCount / 2) ? selectedPos
					: (childCount / 2 < getAdapter().getCount() - selectedPos) ? childCount / 2
							: childCount - (getAdapter().getCount() - selectedPos);
			if (i == childCount - 1) {
				i = first;
			} else if (i >= first) {
				i = childCount - 1 - i + first;
			}
		}
		return i;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Gestures that start below the line from getSelectedCenterY return true, so they are
		// consumed and the gallery does not move.
		if (e1.getY() > getSelectedCenterY()) {
			return true;
		}
		return super.onFling(e1, e2, velocityX / 5, velocityY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (e1.getY() > getSelectedCenterY()) {
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public int pointToPosition(int x, int y) {
		// Hit-test against the transformed child bounds recorded in drawChild
		final int count = getChildCount();
		// Walks from the last-drawn child down, so where rectangles overlap the child drawn on top
		// wins. Returns the adapter position, or -1 when no recorded rectangle of a visible child
		// contains the point.
		for (int i = count - 1; i >= 0; i--) {
			final int pos = getChildDrawingOrder(count, i);
			final View child = getChildAt(pos);
			Rect rect = null;
			if(childRects != null && pos >= 0 && pos < childRects.length) {
				rect = childRects[pos];
			}
			if (child != null && child.getVisibility() == VISIBLE 
					&& rect != null && rect.contains(x, y)) {
				return getFirstVisiblePosition() + pos;
			}

		}
		return -1;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}
}
