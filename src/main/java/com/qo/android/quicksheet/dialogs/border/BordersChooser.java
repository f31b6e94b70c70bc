/*
 * Draws a small preview of a cell block's borders and lets the user toggle them by touch.
 * onMeasure builds horizontal lines (primaryLines, top to bottom) and vertical lines
 * (secondaryLines, left to right), two each or three when inner lines are shown, and restores each
 * line's style and colour from currentArms. Taps and the clear, outer and inner actions change
 * line styles in place, record the change as BorderLine entries in borders, hand them to listener
 * and redraw. refreshArms then copies the lines back into currentArms so a later relayout keeps
 * them. The line arrays are null until the first measure, so every method that walks them needs a
 * measured view.
 */
package com.qo.android.quicksheet.dialogs.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.BorderChooserListener;
import unnamed.BorderLine;
import unnamed.BorderLineRenderer;
import unnamed.BorderSide;
import unnamed.BordersListener;
import unnamed.LineArea;

/**
 * Control to handle touches for controlling borders.
 */
public class BordersChooser extends View 
{

	/**
	 * Source of the existing borders in loadBorders and receiver of every change; may be null.
	 */
	public BordersListener listener;

	/** Told the id of each line a touch turns on or off (the border tab's controller). */
	public BorderChooserListener changeListener;

	/**
	 * Borders to report; each change removes the old entries for a side before adding the new one.
	 */
	public Set borders = new HashSet();

	@Override
	protected void onFinishInflate() 
	{
		horizontalDrawable = getResources().getDrawable(ResourceHelper.getDrawableId(
				"brd_line_undefined_hor"));
		verticalDrawable = getResources().getDrawable(ResourceHelper.getDrawableId(
				"brd_line_undefined_ver"));
		super.onFinishInflate();
	}

	public BordersChooser(Context context) 
	{
		this(context, null);
	}

	public BordersChooser(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}

	public BordersChooser(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Horizontal lines: index 0 is top, the last is bottom, and the middle one (three-line layout
	 * only) is the inner horizontal. Each bounds is a 30-pixel-high touch strip centred on its
	 * line.
	 */
	public LineArea[] primaryLines;
	/**
	 * Vertical lines in the same scheme: 0 is left, the last is right, and the middle one is the
	 * inner vertical.
	 */
	public LineArea[] secondaryLines;
    
	/**
	 * Style and colour applied by taps and by the outer and inner actions. Style 0 means no line,
	 * and -1 means a patterned line drawn by tiling the drawables loaded in onFinishInflate.
	 */
	public int lineStyle = 1;
	public int lineColor = Color.BLACK;
	/**
	 * Per-side styles that onMeasure restores into the rebuilt lines; filled from listener in
	 * loadBorders and from the lines in refreshArms.
	 */
	private Set currentArms 	= new HashSet();
	// 1 when the inner lines are shown, 0 otherwise
	private int layoutMode 		= 1;
	private boolean selected 	= false;

	private Drawable horizontalDrawable, verticalDrawable;

	/**
	 * Finds which array and index params sits at and turns that position into a side: the first is
	 * top or left, the last is bottom or right, and anything between is inner. Example: with three
	 * lines, primaryLines[1] gives HORIZONTAL. Returns null for a line found in neither array.
	 */
	private BorderLine getArmOf(LineArea params) 
	{
		BorderLine result = null;

		for (int l = 0; l < primaryLines.length; ++l)
			if (primaryLines[l] == params) {
				result = new BorderLine(l > 0 && l < primaryLines.length - 1 ? BorderSide.HORIZONTAL : (l == 0 ? BorderSide.TOP : BorderSide.BOTTOM), 
						params.style, 
						params.color);
				break;
			}
		if (result == null)
			for (int l = 0; l < secondaryLines.length; ++l)
				if (secondaryLines[l] == params) {
					return  new BorderLine(l > 0 && l < secondaryLines.length - 1 ? BorderSide.VERTICAL : (l == 0 ? BorderSide.LEFT : BorderSide.RIGHT), 
														   params.style,
														   params.color);
				}
		return result;
	}

    /**
     * Each line the selection bits cover takes the given style (0 removes it) and the current
     * colour, and its side's old entry in borders is replaced. In the two-line layout no index is
     * inner, so an inner request alters nothing. The whole borders set, not just the change, goes
     * to listener.
     */
    private void applyBorders(int selection, int lineStyle) 
	{
    	// selection: 1 applies the inner lines, 2 the outer ones
        Set newBorders = new HashSet();
        for (int l = 0; l < primaryLines.length; ++l) {
            if (l > 0 && l < primaryLines.length - 1) { // HORIZONTAL
                if ((selection & 1) != 0) {
					primaryLines[l].style = lineStyle;
					primaryLines[l].color = lineColor;

					removeArmsOf(BorderSide.HORIZONTAL);
                    newBorders.add(new BorderLine(BorderSide.HORIZONTAL, lineStyle, lineColor));
					
				}
            }
            else {
                if ((selection & 2) != 0) {
                    primaryLines[l].style = lineStyle;
					primaryLines[l].color = lineColor;
					
					BorderLine b = new BorderLine(l == 0 ? BorderSide.TOP : BorderSide.BOTTOM,
                                                                     lineStyle, lineColor);
					removeArmsOf(b.side);
					newBorders.add(b);
                    
				}
            }
        }
		
		for (int l = 0; l < secondaryLines.length; ++l) {
			// This bound uses primaryLines; both arrays are built with the same length in
			// onMeasure, so the two agree.
			if (l > 0 && l < primaryLines.length - 1) { // Vertical
				if ((selection & 1) != 0) {
					secondaryLines[l].style = lineStyle;
					secondaryLines[l].color = lineColor;

					BorderLine b = 
						new BorderLine(BorderSide.VERTICAL, 
										lineStyle, lineColor);
					removeArmsOf(b.side);
					newBorders.add(b);
				}
			} else {
				if ((selection & 2) != 0) {
					secondaryLines[l].style = lineStyle;
					secondaryLines[l].color = lineColor;

					BorderLine b = 
						new BorderLine(l == 0 ? BorderSide.LEFT : BorderSide.RIGHT,
										lineStyle, lineColor);
					removeArmsOf(b.side);
					newBorders.add(b);
				}
			}
		}

        borders.addAll(newBorders);
		invalidate();
		refreshArms();
		if (listener != null) listener.setBorders(borders);
    }

    /**
     * Takes the current borders from listener and chooses the layout from them.
     */
    public final void loadBorders() 
	{
		int layout = 0;
		if (listener != null) {
			currentArms = listener.getBorders();
			if (currentArms != null) {
				Iterator it = currentArms.iterator();
				while (it.hasNext()) {
					BorderLine line = (BorderLine) it.next();
					// Any inner line switches to the three-line layout; null entries are skipped.
					layout = line != null && (line.side == BorderSide.HORIZONTAL || line.side == BorderSide.VERTICAL) ? 1 : layout;
				}
			}
		}
		layoutMode = layout;
		
		// Setting the same layout params requests a new layout, so onMeasure rebuilds the line
		// arrays with the new count and restores their styles from currentArms.
		setLayoutParams(getLayoutParams());
		invalidate();
	}

	/**
	 * Sets the line's side and copies style and colour from the first entry for that side the set
	 * yields; with no such entry the line keeps what it had.
	 */
	private void syncLine(LineArea o, BorderSide line) 
	{
		o.side = line;
		if (currentArms != null) {
			Iterator it = currentArms.iterator();
			while (it.hasNext()) {
				BorderLine arm = (BorderLine)it.next();
				if (arm != null && arm.side == line)  {
					o.style = arm.style;
					o.color = arm.color;
					return;
				}
			}
		}
	}

	public final void setLineStyle(int aStyle) 
	{
		lineStyle = aStyle;
		invalidate();
	}

	public static boolean isOuterLine(LineArea line) 
	{
		return line.side.isOuter();
	}

	public static boolean isInnerLine(LineArea line) 
	{
		return !line.side.isOuter();
	}

	/** Redraws the lines after they were changed in place and keeps them for the next layout. */
	public final void refresh() 
	{
		invalidate();
		refreshArms();
	}

	/**
	 * Resets every line to style 0 and replaces borders with six entries of style 0 and colour 0,
	 * one per side, so the listener is told to clear the inner sides too, even in the two-line
	 * layout.
	 */
	public final void clearBorders() 
	{
		for (LineArea armPair : primaryLines) armPair.style = 0;
		for (LineArea armPair : secondaryLines) armPair.style = 0;
		borders = new HashSet();
		
		BorderLine b = new BorderLine(BorderSide.LEFT, 0, 0);
		removeArmsOf(BorderSide.LEFT);
		borders.add(b);
		b = new BorderLine(BorderSide.RIGHT, 0, 0);
		removeArmsOf(BorderSide.RIGHT);
		borders.add(b);
		b = new BorderLine(BorderSide.TOP, 0, 0);
		removeArmsOf(BorderSide.TOP);
		borders.add(b);
		b = new BorderLine(BorderSide.BOTTOM, 0, 0);
		removeArmsOf(BorderSide.BOTTOM);
		borders.add(b);
		b = new BorderLine(BorderSide.HORIZONTAL, 0, 0);
		removeArmsOf(BorderSide.HORIZONTAL);
		borders.add(b);
		b = new BorderLine(BorderSide.VERTICAL, 0, 0);
		removeArmsOf(BorderSide.VERTICAL);
		borders.add(b);
		invalidate();
		refreshArms();
		if (listener != null) listener.setBorders(borders);
	}

	/**
	 * Works as a toggle: if every outer line already has lineStyle, style 0 is applied and they
	 * are removed; otherwise all four take lineStyle. Example: with lineStyle 1 and only the top
	 * at 1, all outer lines become 1, and pressing again clears them.
	 */
	public final void applyOuter() 
	{
		applyBorders(2, 
                                 allLinesEqual(2, lineStyle) ? 0 : lineStyle);
	}

	/**
	 * Same toggle for the inner lines; the two-line layout has none, so the check passes and style
	 * 0 is applied.
	 */
	public final void applyInner() 
	{
		applyBorders(1, 
                                 allLinesEqual(1, lineStyle) ? 0 : lineStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setColor(0x6600FF00);
		
		for (LineArea textRect : primaryLines) {
			// Bounds are 30 pixels high, so top plus 15 is the line's centre.
			int top = textRect.bounds.top + 15;
			
			// Draw the border line, if it has a style
			if (textRect.style != 0) {
				// The line itself is inset 15 pixels from each end, leaving room for the stubs
				// drawn below.
				Rect tmp = new Rect(textRect.bounds);
				tmp.left += 15;
				tmp.right -= 15;
				if (textRect.style != -1) {
					BorderLineRenderer.drawLine(canvas, textRect.style,
							tmp.left, top, tmp.right, top, 2, textRect.color);
				} else {
					// The pattern is a copy of the drawable in the line's colour, tiled along the
					// strip and recycled once drawn, so a new bitmap is made on every draw.
					Bitmap patternBitmap = BorderLineRenderer.createColoredBitmap(textRect.color,
									horizontalDrawable.getMinimumWidth(),
									horizontalDrawable.getMinimumHeight(),
									horizontalDrawable);
					BorderLineRenderer.drawHorizontalPattern(
							new BitmapDrawable(patternBitmap),
                                                                tmp,
							canvas);
					patternBitmap.recycle();
				}
			}

			// Short stubs at both ends are drawn for every line, styled or not, so the frame stays
			// visible.
			BorderLineRenderer.drawLine(canvas, 
					1, 
					textRect.bounds.left, top, 
					textRect.bounds.left + 15, top, 
					2, 
					0xffbbbbbb);

			BorderLineRenderer.drawLine(canvas, 
					1, 
					textRect.bounds.right - 15, top, 
					textRect.bounds.right, top, 
					2, 
					0xffbbbbbb);

			// In the three-line layout, an unstyled line also gets a 30-pixel mark at the view's
			// centre.
			if (layoutMode == 1 && textRect.style == 0) 
				BorderLineRenderer.drawLine(canvas, 
						1, 
						getWidth() / 2 - 15, top, 
						getWidth() / 2 + 15, top, 
						2, 
						0xffbbbbbb);
		}

		for (LineArea textRect: secondaryLines) {
			// Vertical lines mirror the horizontal ones, with x at the strip's left plus 15.
			int left = textRect.bounds.left + 15;
			if (textRect.style != 0) {
				// Draw the border line, if it has a style
				Rect tmp = new Rect(textRect.bounds);
				tmp.top += 15;
				tmp.bottom -= 15;
				if (textRect.style != -1) {
					BorderLineRenderer.drawLine(canvas, textRect.style,
							left, tmp.top, left, tmp.bottom, 0, textRect.color);
				} else {
					Bitmap patternBitmap = BorderLineRenderer.createColoredBitmap(textRect.color,
							verticalDrawable.getMinimumWidth(),
							verticalDrawable.getMinimumHeight(),
							verticalDrawable);
					BorderLineRenderer.drawVerticalPattern(
							new BitmapDrawable(patternBitmap),
							tmp,
							canvas);
					patternBitmap.recycle();
				}
			}

			BorderLineRenderer.drawLine(canvas, 
					1,
					left, textRect.bounds.top, 
					left, textRect.bounds.top + 15,
					0, 
					0xffbbbbbb);

			BorderLineRenderer.drawLine(canvas, 
					1, 
					left, textRect.bounds.bottom - 15, 
					left, textRect.bounds.bottom, 
					0, 
					0xffbbbbbb);
			
			if (layoutMode == 1 && textRect.style == 0) 
				BorderLineRenderer.drawLine(canvas, 
									1, 
										left, getHeight() / 2 - 15, 
										left, getHeight() / 2 + 15, 
										0, 
										0xffbbbbbb);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example for a 300 by 200 view in the three-line layout: horizontal strips span x 15 to
		// 285 at y 15–45, 85–115 and 155–185, and vertical strips span y 15 to 185 at x 15–45,
		// 135–165 and 255–285. The strips cross at the corners and at the centre.
		int rows = layoutMode == 1 ? 3 : 2;
		int right = getMeasuredWidth() - 2 * 15 + 15;
		primaryLines = new LineArea[rows];
		primaryLines[0] = new LineArea(this);
		primaryLines[0].bounds = new Rect(15, 
				15, 
				right, 
				3 * 15);
		// Each line is a new object here, so its style comes only from currentArms through
		// syncLine.
		syncLine(primaryLines[0], BorderSide.TOP);
		primaryLines[rows - 1] = new LineArea(this);
		primaryLines[rows - 1].bounds = new Rect(15, 
				getMeasuredHeight() - 2 * 15 - 15, 
				right, 
				getMeasuredHeight() - 2 * 15 + 15);
		syncLine(primaryLines[rows - 1], BorderSide.BOTTOM);
		if (layoutMode == 1) {
			primaryLines[1] = new LineArea(this);
			primaryLines[1].bounds = new Rect(15, 
					getMeasuredHeight() / 2 - 15, 
					right, 
					getMeasuredHeight() / 2 + 15);
			syncLine(primaryLines[1], BorderSide.HORIZONTAL);
		}

		int bottom = getMeasuredHeight() - 2 * 15 + 15;
		secondaryLines = new LineArea[rows];
		secondaryLines[0] = new LineArea(this);
		secondaryLines[0].bounds = new Rect(15, 
				15, 
				3 * 15, 
				bottom);
		syncLine(secondaryLines[0], BorderSide.LEFT);
		secondaryLines[rows - 1] = new LineArea(this);
		secondaryLines[rows - 1].bounds = new Rect(getMeasuredWidth() - 2 * 15 - 15, 
				15, 
				getMeasuredWidth() - 2 * 15 + 15, 
				bottom);
		syncLine(secondaryLines[rows - 1], BorderSide.RIGHT);
		if (layoutMode == 1) {
			secondaryLines[1] = new LineArea(this);
			secondaryLines[1].bounds = new Rect(getMeasuredWidth() / 2 - 15, 
					15, 
					getMeasuredWidth() / 2 + 15, 
					bottom);
			syncLine(secondaryLines[1], BorderSide.VERTICAL);
		}
	}

	/**
	 * Drops every entry in borders whose side matches arm.
	 */
	private void removeArmsOf(final BorderSide arm) 
	{
		Iterator iterator = borders.iterator();
		while(iterator.hasNext())
			if (((BorderLine)iterator.next()).side == arm) iterator.remove();
	}

	/**
	 * Checks whether every inner line (what 1), all lines (what 3) or every outer line (any other
	 * value) has style toWhat. A group with no lines counts as equal.
	 */
	private boolean allLinesEqual(int what, int toWhat) 
	{
		boolean innerAll = true;
		boolean outerAll = true;
		for (int l = 0; l < primaryLines.length; ++l) {
			LineArea o = primaryLines[l];
			if (l > 0 && l < primaryLines.length - 1) {
				innerAll &= o.style == toWhat;
			} else {
				outerAll &= o.style == toWhat;
			}
		}
		for (int l = 0; l < secondaryLines.length; ++l) {
			LineArea o = secondaryLines[l];
			if (l > 0 && l < primaryLines.length - 1) {
				innerAll &= o.style == toWhat;
			} else {
				outerAll &= o.style == toWhat;
			}
		}
		return what == 3 ? innerAll && outerAll : (what == 1 ? innerAll :outerAll);
	}

	/**
	 * Rebuilds currentArms from the lines as they are now, so the next onMeasure restores the same
	 * styles and colours.
	 */
	private void refreshArms() 
	{
		if (currentArms == null) currentArms = new HashSet();
		currentArms.clear();
		for (LineArea o: primaryLines) currentArms.add(getArmOf(o));
		for (LineArea o: secondaryLines) currentArms.add(getArmOf(o));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Only the press is handled. Every line whose strip holds the point is toggled together,
		// so a tap where two strips cross changes both.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ArrayList<LineArea> lines = new ArrayList<LineArea>();
			for (LineArea line : secondaryLines) {
				if (line.bounds.contains((int)event.getX(), (int)event.getY())) lines.add(line);
			}
			for (LineArea line : primaryLines) {
				if (line.bounds.contains((int)event.getX(), (int)event.getY())) lines.add(line);
			}
			if (lines.size() > 0) {
				int check = 0;
				for (LineArea o : lines) check = o.style == lineStyle ? check + 1 : check;
				Set priorChange = new HashSet();
				// If all hit lines are already at lineStyle they are cleared to 0; otherwise all
				// take lineStyle. Example: a corner tap with top at 1, left at 0 and lineStyle 1
				// gives check 1 of 2, so both become 1.
				int mValue = check == lines.size() ? 0 : lineStyle;
				for (LineArea o : lines) {
					o.style = mValue;
					o.color = lineColor;
					BorderLine modified = getArmOf(o);
					if (modified != null) removeArmsOf(modified.side);
					priorChange.add(modified);
				}
				borders.addAll(priorChange);
				invalidate();
				refreshArms();
				// Unlike the clear, outer and inner actions, only the changed entries go to
				// listener here.
				if (listener != null) listener.setBorders(priorChange);
				// The id array is indexed by the side's ordinal, so its order must follow the
				// order of BorderSide's constants.
				if (changeListener != null) {
					// the ids of the border tab's controller: 7 top, 11 bottom, 13 left, 17 right, 23 horizontal, 29 vertical
					for (LineArea o : lines) changeListener.onBorderChosen(new int[] {7, 11, 13, 17, 23, 29}[o.side.ordinal()]);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
