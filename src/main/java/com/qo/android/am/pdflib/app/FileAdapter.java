/*
 * Supplies one list row per file in the array it was given, showing the name and, for a file that
 * still exists, its size and last-modified time. Rows passed back by the list are refilled in
 * place rather than inflated again.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.io.File;
import java.util.Date;

public class FileAdapter extends ArrayAdapter<File>
{
	private Context	ctx;
	private File[]	files;

	public FileAdapter(Context ctx, File[] files)
	{
		super(ctx, ResourceHelper.getLayoutId("cer_file_row"), files);
		this.ctx = ctx;
		this.files = files;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
		{
			LayoutInflater li = LayoutInflater.from(ctx);
			row = li.inflate(ResourceHelper.getLayoutId("cer_file_row"), null);
		}

		File f = files[position];
		TextView ftitle = (TextView) row.findViewById(ResourceHelper.getViewId("cer_name"));
		ftitle.setText(f.getName());
		TextView fdetails = (TextView) row.findViewById(ResourceHelper.getViewId("cer_details"));
		// A missing file gets empty details, which also clears text left in a recycled row.
		if (f.exists())
		{
			String details = "";
			// Size appears only for regular files, in whole kilobytes by integer division: 1500
			// bytes shows 1KB, and anything under 1024 bytes shows 0KB.
			if (f.isFile())
				details = Long.toString(f.length() / 1024) + "KB, ";
			java.text.DateFormat timeFmt;
			timeFmt = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM);
			details += timeFmt.format(new Date(f.lastModified()));
			fdetails.setText(details);
		}
		else
			fdetails.setText("");

		return row;
	}
}
