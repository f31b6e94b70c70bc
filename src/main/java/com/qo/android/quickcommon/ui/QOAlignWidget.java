/*
 * Shows an alignment code as a mark on a three-by-three grid and lets a drag pick a new code. Each
 * touch maps the finger to a column and a row, which AlignmentUtils.codeOf turns into a code that
 * setAlignment stores. setAlignment also works out the justified flag, and onDraw reads the code
 * back through rowOf and columnOf. The listeners hear about a new code only when the finger lifts,
 * and only if the code differs from the one held at touch-down; a cancelled gesture puts that code
 * back.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AlignCallback;
import unnamed.AlignChangeListener;
import unnamed.AlignmentUtils;

/**
 * A three by three grid that shows the text's alignment in its box: the column is the horizontal
 * alignment, the row the vertical one; justified text takes the whole row. A finger dragged over
 * the grid moves the mark; when it lifts on another cell the listeners are told the new code
 * (codes as in {@link AlignmentUtils}). Disabled, it ignores touches.
 */
public class QOAlignWidget extends View {
	/**
	 * Both listener and alignCallback get the same code after a gesture that changed it; either
	 * may be null.
	 */
	public AlignChangeListener listener;
	public AlignCallback alignCallback;
	/**
	 * The code drawn. The value 0 also lets labelText show (see onDraw).
	 */
	public int alignment;
	/**
	 * Derived by setAlignment and passed to codeOf on every touch, so the code built from the
	 * touched cell carries the current justified state.
	 */
	public boolean justified;
	/**
	 * The four icons cover the marked cell for columns 0, 1 and 2, and the whole row when
	 * justified. A null icon falls back to a filled rectangle.
	 */
	public BitmapDrawable leftIcon;
	public BitmapDrawable centerIcon;
	public BitmapDrawable rightIcon;
	public BitmapDrawable justifyIcon;
	/**
	 * Text size in pixels for labelText, put on the paint only when the label is drawn.
	 */
	public float fontSize = 19;
	public String labelText;
	/**
	 * Code held at ACTION_DOWN. ACTION_UP compares against it, and ACTION_CANCEL restores it.
	 */
	private int alignmentAtDown;
	/**
	 * Shared by the grid, the fallback mark and the label, so each step sets style and colour
	 * again before drawing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QOAlignWidget(Context context) {
		super(context);
	}

	public QOAlignWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows an alignment code; a justified code (10, 12, 13) makes the widget justified. */
	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		// A code with a row (>= 0) but no column (< 0) counts as justified. A code with no row
		// draws no mark and is not justified.
		justified = AlignmentUtils.rowOf(alignment) >= 0 && AlignmentUtils.columnOf(alignment) < 0;
		invalidate();
	}

	public final void setAlign(int alignment) {
		setAlignment(alignment);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to other views; without a size there is no grid to
		// hit.
		if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		// Scales x into 0..3 and clamps it, so a drag past an edge picks the edge cell. On a
		// 300-pixel-wide view, x=150 gives 1, x=-20 gives 0 and x=320 gives 3, clamped to 2.
		int column = Math.max(0, Math.min(2, (int) (event.getX() * 3 / getWidth())));
		int row = Math.max(0, Math.min(2, (int) (event.getY() * 3 / getHeight())));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Saved before the first change so that a gesture ending where it began sends nothing.
			alignmentAtDown = alignment;
			setAlignment(AlignmentUtils.codeOf(column, row, justified));
			return true;
		case MotionEvent.ACTION_MOVE:
			setAlignment(AlignmentUtils.codeOf(column, row, justified));
			return true;
		case MotionEvent.ACTION_UP:
			setAlignment(AlignmentUtils.codeOf(column, row, justified));
			// The comparison is with the code at touch-down, not at the last move, so a drag that
			// wanders and comes back to its starting cell notifies no one.
			if (alignment != alignmentAtDown) {
				if (listener != null) {
					listener.onNewAlign(alignment);
				}
				if (alignCallback != null) {
					alignCallback.onNewAlign(alignment);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture returns to its starting code without notifying anyone.
			setAlignment(alignmentAtDown);
			return true;
		default:
			// Other actions are still consumed, so the gesture stays with this view.
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each cell is a third of the view each way.
		float cellWidth = getWidth() / 3f;
		float cellHeight = getHeight() / 3f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(isEnabled() ? Color.GRAY : Color.LTGRAY);
		// Runs i from 0 to 3, giving four lines each way, so the outer border is drawn too.
		for (int i = 0; i <= 3; i++) {
			canvas.drawLine(i * cellWidth, 0, i * cellWidth, getHeight(), paint);
			canvas.drawLine(0, i * cellHeight, getWidth(), i * cellHeight, paint);
		}
		// A negative row means the code maps to no cell; only the grid, and perhaps the label, is
		// drawn.
		int row = AlignmentUtils.rowOf(alignment);
		if (row >= 0) {
			int column = AlignmentUtils.columnOf(alignment);
			// A negative column (justified) spans the full width of its row.
			float left = column < 0 ? 0 : column * cellWidth;
			float right = column < 0 ? getWidth() : left + cellWidth;
			BitmapDrawable icon = column < 0 ? justifyIcon : column == 0 ? leftIcon : column == 1 ? centerIcon : rightIcon;
			if (icon != null) {
				icon.setBounds((int) left, (int) (row * cellHeight), (int) right, (int) ((row + 1) * cellHeight));
				icon.draw(canvas);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(isEnabled() ? 0xFF3070C0 : Color.LTGRAY);
				canvas.drawRect(left, row * cellHeight, right, (row + 1) * cellHeight, paint);
			}
		}
		// The label shows only for code 0, centred horizontally. Its y is the text baseline, so
		// the text sits just above the middle line.
		if (labelText != null && alignment == 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(fontSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(labelText, getWidth() / 2f, getHeight() / 2f, paint);
		}
	}
}
