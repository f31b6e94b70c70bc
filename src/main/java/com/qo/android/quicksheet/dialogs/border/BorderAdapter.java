/*
 * Feeds a spinner from two parallel arrays: each position shows the integer at that index in
 * values and the drawable at the same index in drawables. The base ArrayAdapter inflates and
 * recycles the row views and fills the border_no view from getItem, and this class then sets the
 * picture in border_image.
 */
package com.qo.android.quicksheet.dialogs.border;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qo.android.R;

/**
 * This class is the custom adapter for extending the Spinner to show images in the view.
 * 
 */
public class BorderAdapter extends ArrayAdapter {

	private Integer[] values;
	private Drawable[] drawables;

	public BorderAdapter(Context context, Integer[] values, Drawable[] drawables,
			boolean isDisplayed){

		// With isDisplayed, the closed spinner uses brd_lineview and the open list uses
		// brd_lineview_dropdown; without it, both use the dropdown layout.
		super(context, isDisplayed ? R.layout.brd_lineview : R.layout.brd_lineview_dropdown,
				R.id.border_no);
		if (isDisplayed){
			setDropDownViewResource(R.layout.brd_lineview_dropdown);
		}
		this.values = values;
		this.drawables = drawables;
	}

	public int getCount()
	{
		// The count comes from values alone, so drawables must hold at least as many entries.
		return values.length;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View v = super.getDropDownView(position, convertView, parent);

		if(v != null){

			if (v instanceof FrameLayout) {
				ImageView imageView = (ImageView) v.findViewById(R.id.border_image);
				imageView.setImageDrawable(drawables[position]);
			}
		}

		return v;
	}

	public Object getItem(int position)
	{
		return values[position];
	}

	public long getItemId(int position)
	{
		// The value itself serves as the row id.
		return values[position].intValue();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = super.getView(position, convertView, parent);

		if(v != null){

			// The picture is set only when the inflated root is a FrameLayout; any other layout
			// shows just the number.
			if (v instanceof FrameLayout) {
				ImageView imageView = (ImageView) v.findViewById(R.id.border_image);
				imageView.setImageDrawable(drawables[position]);
			}
		}

		return v;
	}

}
