/*
 * Supplies spinner rows for a fixed array of border values. Each row shows the value's text from
 * the inherited view plus a matching icon placed in a border_image child. Count, items and ids all
 * come from the arrays held here, not from the inherited item list.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qo.android.R;

/**
 * Custom Array adapter that adds a border image.
 */
public class QSBorderAdapter extends ArrayAdapter
{
	private Integer[] borderValues;
	private Drawable[] borderIcons;

	public QSBorderAdapter(Context context, Integer[] borderNames, Drawable[] borderIcons, boolean hasDropDownChooserHint)
	{
		// When the hint flag is set, the closed spinner uses brd_lineview and the drop-down uses
		// brd_lineview_dropdown. Otherwise ArrayAdapter uses brd_lineview_dropdown for both. Text
		// goes into border_no.
		super(context, hasDropDownChooserHint ? R.layout.brd_lineview : R.layout.brd_lineview_dropdown, R.id.border_no);
		this.borderValues = borderNames;
		this.borderIcons = borderIcons;
		if (hasDropDownChooserHint)
		{
			setDropDownViewResource(R.layout.brd_lineview_dropdown);
		}
	}

	@Override
	public int getCount()
	{
		return borderValues.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Start with the default view from super.
		View retval = super.getDropDownView(position, convertView, parent);

		if (retval != null && (retval instanceof FrameLayout))
		{
			// Add the image to the drop down.
			FrameLayout view = (FrameLayout) retval;
			ImageView image = (ImageView) view.findViewById(R.id.border_image);
			// borderIcons is indexed by the same position as borderValues, so it needs at least as
			// many entries.
			image.setImageDrawable(borderIcons[position]);
		}
		return retval;
	}

	@Override
	public Object getItem(int position)
	{
		return borderValues[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the border value itself, unboxed.
		return borderValues[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Start with the default view from super.
		View retval = super.getView(position, convertView, parent);

		if (retval != null && (retval instanceof FrameLayout))
		{
			// Add the image to the view.
			FrameLayout view = (FrameLayout) retval;
			ImageView image = (ImageView) view.findViewById(R.id.border_image);
			image.setImageDrawable(borderIcons[position]);
		}
		return retval;
	}
}
