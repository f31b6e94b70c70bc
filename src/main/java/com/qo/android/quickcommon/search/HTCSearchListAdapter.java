/*
 * Lists strings in plain one-line rows with black text on a transparent background, using each
 * row's position as its id.
 */
package com.qo.android.quickcommon.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HTCSearchListAdapter extends ArrayAdapter
{
	public HTCSearchListAdapter(Context context, ArrayList items)
	{
		super(context, android.R.layout.simple_list_item_1, items);
	}

	public HTCSearchListAdapter(Context context)
	{
		super(context, android.R.layout.simple_list_item_1);
	}
	
	/**
	 * Skips the add when an equal string is already present, so adding "abc" twice leaves one
	 * entry.
	 */
	public final void addIfAbsent(String cs)
	{
		if (super.getPosition(cs) == -1)
			super.add(cs);
	}
	
	@Override
	public long getItemId(int position)
    {
        return position;
    }

    /**
     * Inflates a new row on every call instead of reusing v, then shows the item's text on it.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, null);
        
        TextView textView = (TextView) view;
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.BLACK);
        textView.setText((CharSequence)super.getItem(position));
        return view;
    }
	
}
