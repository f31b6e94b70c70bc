/*
 * Feeds a file list view from a FileListModel: counts and items come straight from the model, and
 * each row is built or reused with an icon, name, date and size. Each row uses one of two layouts,
 * with or without a check box, chosen by the model's multiselect mode and by whether the item is a
 * directory; getItemViewType mirrors the same choice so recycled views match. Check box changes
 * and touches near the box write back to the model. The model then calls notifyFileListChanged,
 * which refreshes the list and then the optional toolbox listener.
 */
package com.lormelio.mx;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.R;
import com.qo.android.quickcommon.actionbar.QOScrollPopupActionBar;
import com.lormelio.mx.engine.MxFile;

public class FileListAdapter extends BaseAdapter implements ListAdapter, FileListModel.FileListChangeListener
{
	private MxActivity activity;
	private QOScrollPopupActionBar.UpdateToolboxListener toolboxUpdateListener;
	final FileListModel model;
	private final boolean showLastOpened;
	
	/**
	 * Shared by all adapters and keyed by MIME type, so each type's icon is fetched from the
	 * engine once until clearCache runs.
	 */
	private static final java.util.HashMap<String, Drawable> ICONS = new java.util.HashMap<String, Drawable>();

	/**
	 * Drops the icons kept for the file types.
	 */
	public static void clearCache()
	{
		ICONS.clear();
	}

	public FileListAdapter(MxActivity activity, FileListModel model, boolean showLastOpened)
	{
		this.activity = activity;
		this.model = model;
		this.showLastOpened = showLastOpened;
		// Registers as the model's change listener so that model edits reach
		// notifyFileListChanged.
		this.model.setFileListChangeListener(this);
	}
	
	public void cancelAllThumbnailRequests() { }

	public int getCount()
	{
		return model.getCount();
	}

	public MxFile getItem(int position)
	{
		return model.getItem(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Must agree with the layout choice in getView: in MULTISELECT_FILES_ONLY a directory returns
	 * 0 (plain layout) and a file returns 1 (check box layout).
	 */
	@Override
	public int getItemViewType(int position) {
		// 0 is the regular view.
		// 1 is the checkbox view.
		
		return (model.getMultiselectMode() == FileListModel.MultiselectMode.MULTISELECT_ALL || (model.getMultiselectMode() == FileListModel.MultiselectMode.MULTISELECT_FILES_ONLY && !getItem(position).isDirectory())) ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types, matching the only values getItemViewType returns.
		return 2;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MxFile file = getItem(position);
		
		if (convertView != null)
		{
			// Check that the view matches what it is supposed to show.
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.file_marked);
			
			if (checkBox != null)
			{
				checkBox.setPressed(false);
				
				// A reused view whose box disagrees with the item's marked flag is dropped and
				// inflated anew, e.g. a checked recycled row about to show an unmarked file.
				if (checkBox.isChecked() != file.getMarked())
				{
					// Force a rebind.
					convertView = null;
				}
			}
		}

		if (convertView == null)
		{
			int layout;
			switch (model.getMultiselectMode()){
				default:
					layout = R.layout.file_item_view;
					break;
				case MULTISELECT_ALL:
					layout = R.layout.file_item_view_mutiselect;
					break;
				case MULTISELECT_FILES_ONLY:
					layout = file.isDirectory() ? R.layout.file_item_view : R.layout.file_item_view_mutiselect;
					break;
			}
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, null);
		}
		
		ImageView fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
		TextView fileName = (TextView) convertView.findViewById(R.id.file_name);
		TextView fileModified = (TextView) convertView.findViewById(R.id.file_modified);
		TextView fileSize = (TextView) convertView.findViewById(R.id.file_size);
		
		// Icons are looked up once per type while the list lives.
		Drawable icon = ICONS.get(file.getMimeType());
		// A miss fetches the icon from the engine and stores it under the MIME type, so later rows
		// of the same type reuse it.
		if (icon == null)
		{
			icon = activity.getEngine().getIcon(file);
			ICONS.put(file.getMimeType(), icon);
		}
		fileIcon.setImageDrawable(icon);
		fileName.setText(file.getName());
		
		// Shows the last-opened time only when the adapter was built with showLastOpened and the
		// file has one; otherwise it shows the modified time.
		if (file.getLastOpened() != null && showLastOpened)
		{
			fileModified.setText(file.getLastOpenedString(activity.getMediumDateFormat(), activity.getTimeFormat()));
		}
		else
		{
			fileModified.setText(file.getModifiedString(activity.getMediumDateFormat(), activity.getTimeFormat()));
		}
		
		fileSize.setText(file.getSizeString(activity.getResources()));
		
		// In MULTISELECT_FILES_ONLY, directories break out early because their plain layout has no
		// check box, while files fall through to the check box case.
		switch (model.getMultiselectMode()){
			case MULTISELECT_FILES_ONLY:
				if (file.isDirectory()){
					break;
				}
				// Fall through: files get a check box.
			case MULTISELECT_ALL:
			{
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.file_marked);
				// The listener is detached before setChecked, so binding the stored state does not
				// call back into the model as if the user had toggled it.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(file.getMarked());
				// A new listener carries this row's position, since a recycled view may now show a
				// different position.
				checkBox.setOnCheckedChangeListener(new FileListAdapter$CheckBoxListener(this, position));
				break;
			}
			default:
				break;
		}
		
		//Adding a touch listener to the list item, so that when a user touches the checkbox or the area around the check box it is toggled.
		convertView.setOnTouchListener(new FileListAdapter$1(this, convertView, position));
		
		return convertView;
	}

	public void notifyFileListChanged()
	{
		// Refreshes the list first, then lets the toolbox listener, if one is set, update from the
		// new state.
		notifyDataSetChanged();

		if(toolboxUpdateListener != null)
        {
        	toolboxUpdateListener.onToolboxUpdate();
        }
	}

	public void setUpdateToolboxListener(QOScrollPopupActionBar.UpdateToolboxListener listener)
    {
        toolboxUpdateListener = listener;
    }
}
