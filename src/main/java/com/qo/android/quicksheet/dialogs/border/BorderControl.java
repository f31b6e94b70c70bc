/*
 * Hosts the border editor: a BordersChooser surface plus buttons that clear borders, apply outer
 * or inner lines and pick the line colour. The chooser reports to this view through getBorders and
 * setBorders, which pass straight on to listener, so border sets travel from the chooser through
 * this control to listener. getRangeColor separately reads the sheet model to find one colour
 * shared by every border of a selection. onFinishInflate must run before the buttons work, since
 * it looks up the chooser and wires every child.
 */
package com.qo.android.quicksheet.dialogs.border;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import java.util.Set;

import unnamed.BorderFormat;
import unnamed.BorderImageListener;
import unnamed.BordersListener;
import unnamed.Cell;
import unnamed.CellBorders;
import unnamed.CellRange;
import unnamed.ColorPickedListener;
import unnamed.ColorPicker;
import unnamed.RowColumnInfo;
import unnamed.RowRecord;
import unnamed.SheetViewSettings;
import unnamed.SheetModel;

/**
 * Implements widget to handle border configuration.
 * 
 */
public class BorderControl extends FrameLayout implements BordersListener {

	/**
	 * Found in onFinishInflate; null until then.
	 */
	public BordersChooser chooser;

	/**
	 * Receives border sets from the chooser and supplies the current ones; while it is null,
	 * getBorders yields null and setBorders does nothing.
	 */
	public BordersListener listener;

	public BorderControl(Context context) 
	{
		this(context, null);
	}

	public BorderControl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Read only by getRangeColor; while it is null that method returns black.
	 */
	public SheetModel model;

	/**
	 * Returns the one colour that all borders in the selection share, or black when they differ,
	 * data is missing, or the selection type is not 0, 2, 3 or 4. Types 0 and 2 walk the cells of
	 * range, while types 3 and 4 walk the rows or columns of the model's selection and ignore
	 * range. Example: two cells whose four sides are all red give red, but if one has a blue
	 * bottom the result is black.
	 */
	public final int getRangeColor(CellRange range) {
		int result = Color.BLACK;
		if (model != null) 
			switch (model.getSelectionType()) {
			case 2:
			case 0:
				// cells
				result = Color.BLACK;
				// Only the first cell of range can set a non-black result, so once a mismatch
				// forces black it stays black. Cells that are null or have no borders are skipped
				// rather than counted as a mismatch, and if the first cell has no borders the
				// result can only be black.
				for (int r = range.firstRow; r <= range.lastRow; ++r) {
					for (int c = range.firstColumn; c <= range.lastColumn; ++c) {
						Cell b = model.getCell(r, c);
						if (b != null) {
							CellBorders e = b.getBorders();
							if (e != null) {
								if (r == range.firstRow && c == range.firstColumn) {
									result = e.getTopColor();
								}
								if (result != e.getTopColor() || result != e.getBottomColor() || result != e.getLeftColor()
										|| result != e.getRightColor()) {
									result = Color.BLACK;
									break;
								}
							}
						}
					}
				}
				break;
			case 3 :
				// whole rows
				SheetViewSettings s = model.getSheet();
				if (s != null) {
					// Every row from first to last needs a record with a BorderFormat; a missing
					// one makes the result black and ends the loop.
					int from = model.getSelection().firstRow, to = model.getSelection().lastRow;
					RowColumnInfo di = s.getRowColumnInfo();
					if (di != null) {
						for (int r = from; r <= to; ++r) {
							RowRecord rec = di.getRow(r);
							if (rec != null) {
								BorderFormat br = rec.getBorderFormat();
								if (br != null) {
									if (r == from) {
										short[] clr = br.getTopColor();
										if (clr != null) {
											result = Color.rgb(clr[0], clr[1], clr[2]);
										}
									}
									// A side with no colour array counts as {0, 0, 0}, so a row
									// whose top is red but whose left side is unset breaks the
									// match.
									short[] top = br.getTopColor();
									if (top == null) {
										top = new short[]{0, 0, 0};
									}
									short[] bottom = br.getBottomColor();
									if (bottom == null) {
										bottom = new short[]{0, 0, 0};
									}
									short[] left = br.getLeftColor();
									if (left == null) {
										left = new short[]{0, 0, 0};
									}
									short[] right = br.getRightColor();
									if (right == null) {
										right = new short[]{0, 0, 0};
									}
									int t = Color.rgb(top[0], top[1], top[2]),
										b = Color.rgb(bottom[0], bottom[1], bottom[2]), 
										l = Color.rgb(left[0], left[1], left[2]),
										rg = Color.rgb(right[0], right[1], right[2]);
									if (result != t || result != l || result != b
											|| result != rg) {
										result = Color.BLACK;
										break;
									}
								} else {
									result = Color.BLACK;
									break;
								}	
							} else {
								result = Color.BLACK;
								break;
							}
						}
					}
				}
				break;
			case 4 :
				// whole columns
				s = model.getSheet();
					if (s != null) {
					int from = model.getSelection().firstColumn, 
						to = model.getSelection().lastColumn;
						RowColumnInfo di = s.getRowColumnInfo();

					if (di != null) {
						for (int c = from; c <= to; ++c) {
							// Columns follow the same rule as rows, with the format taken per
							// column index.
							BorderFormat fi = di.getColumnFormat(c);
							if (fi != null) {
								if (c == from) {
									short[] clr = fi.getTopColor();
									if (clr != null) {
										result = Color.rgb(clr[0], clr[1], clr[2]);
									}
								}
								short[] top = fi.getTopColor();
								if (top == null) {
									top = new short[]{0, 0, 0};
								}
								short[] bottom = fi.getBottomColor();
								if (bottom == null) {
									bottom = new short[]{0, 0, 0};
								}
								short[] left = fi.getLeftColor();
								if (left == null) {
									left = new short[]{0, 0, 0};
								}
								short[] right = fi.getRightColor();
								if (right == null) {
									right = new short[]{0, 0, 0};
								}
								int t = Color.rgb(top[0], top[1], top[2]),
									b = Color.rgb(bottom[0], bottom[1], bottom[2]), 
									l = Color.rgb(left[0], left[1], left[2]),
									rg = Color.rgb(right[0], right[1], right[2]);
								if (result != t || result != l || result != b
										|| result != rg) {
									result = Color.BLACK;
									break;
								}
							} else {
								result = Color.BLACK;
								break;
							}
						}
					}
				}
				break;
			}
		return result;
	}

	@Override
	public final Set getBorders() {
		return listener != null ? listener.getBorders() : null;
	}

    @Override
	public final void setBorders(Set values) {
		if (listener != null){
            listener.setBorders(values);
        }
	}

    protected void onFinishInflate() 
	{
		super.onFinishInflate();
		// Children are looked up by resource name, so the layout must define border_chooser,
		// borders_spinner, btn_none, btn_outer, btn_inner and border_color_view.
		chooser = (BordersChooser) findViewById(ResourceHelper.getViewId("border_chooser"));
		((BordersImage) findViewById(ResourceHelper.getViewId("borders_spinner")))
				.borderListener = new BorderImageListener(this);
		findViewById(ResourceHelper.getViewId("btn_none")).setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				chooser.clearBorders();
			}
		});
		findViewById(ResourceHelper.getViewId("btn_outer")).setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				chooser.applyOuter();
			}
		});
		innerButton = findViewById(ResourceHelper.getViewId("btn_inner"));
		innerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				chooser.applyInner();
			}
		});
		QOCenterFilledButtonView colorView = (QOCenterFilledButtonView) findViewById(ResourceHelper.getViewId("border_color_view"));
		// Starts black to match the chooser's default lineColor.
		colorView.fillColor = Color.BLACK;
		colorView.setOnClickListener(
                new OnClickListener() 
		{
			public void onClick(View v) 
			{
                // The picker opens with the chooser's current colour; what happens to the picked
                // colour is up to ColorPickedListener, which is given this control.
                ColorPicker colorDialog = new ColorPicker(getContext(), 
                                                                      new ColorPickedListener(BorderControl.this), 
                                                                      chooser.lineColor
                                                                      );
                
                // The dialog is shown only if the picker built one.
                if (colorDialog.dialog != null) {
                    colorDialog.dialog.show();
                }
			}
		});
		// listener must be set before loadBorders, which reads the existing borders through it. If
		// this control's own listener is still null at that point, the chooser gets nothing and
		// starts with two lines per direction.
		chooser.listener = this;
		chooser.loadBorders();
	}

	private View innerButton;
}
