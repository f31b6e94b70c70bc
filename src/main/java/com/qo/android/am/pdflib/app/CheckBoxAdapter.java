/*
 * Turns a string array into dialog checkbox rows that act as a single-choice picker: only the
 * default row starts checked, and the first user toggle or onItemClick stores that position and
 * dismisses the dialog.
 */
package com.qo.android.am.pdflib.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qo.android.base.ResourceHelper;

/**
 * Custom CheckBox adapter showing a single-choice list inside a dialog.
 */
public class CheckBoxAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
	private Context ctx;
	private Dialog dlg;
	private int defaultPos;
	/**
	 * -1 means the dialog closed without a choice.
	 */
	private int selectedPos = -1;
	private String[] list;

	public CheckBoxAdapter(Context ctx, Dialog dlg, int defaultPos, String[] list)
	{
		super(ctx, ResourceHelper.getLayoutId("cer_checkbox_row"), list);
		
		this.ctx = ctx;
		this.dlg = dlg;
		this.defaultPos = defaultPos;
		this.list = list;
	}
	
	public int getSelectedPos()
	{
		return selectedPos;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(ctx);
			row = inflater.inflate(ResourceHelper.getLayoutId("cer_checkbox_row"), null);
		}
		else
		{
			row = convertView;
		}

		CheckBox box = (CheckBox)row.findViewById(android.R.id.checkbox);
		// Set before setChecked: a recycled box still has this listener, and with the new tag the
		// callback sees a state it ignores.
		box.setTag(Integer.valueOf(position));
		box.setText(list[position]);
		box.setChecked(position == defaultPos);
		box.setOnCheckedChangeListener(this);
		return row;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int pos = ((Integer)buttonView.getTag()).intValue();
		// True only for a user change: unchecking the default row or checking another; with
		// defaultPos 1, checking row 3 selects 3.
		if ((pos == defaultPos && !isChecked) || (pos != defaultPos && isChecked))
		{
			selectedPos = pos;
			dlg.dismiss();
		}
	}
	
	/**
	 * Select the given position and close the dialog.
	 * @param pos the selected position
	 */
	public void onItemClick(int pos)
	{
		selectedPos = pos;
		dlg.dismiss();
	}
}
