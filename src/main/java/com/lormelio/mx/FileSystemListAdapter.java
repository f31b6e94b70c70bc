/*
 * Lists file systems, each row showing a name, an optional account name and an icon. A row whose
 * sort index is CREATE_NEW_DOCUMENT is inflated fresh, named with a create-new-document string,
 * given an icon picked by appType, and tagged with FAKE_TAG. Other rows reuse convertView, clear
 * the tag and get an icon by kind: recent documents, local storage, or remote. Remote icons live
 * in a static map shared by all instances and keyed by root URI; on a miss the map and key are
 * handed to the engine's icon request.
 */
package com.lormelio.mx;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;

import java.util.HashMap;

/**
 * This class shows the list of file systems.
 *
 */
public class FileSystemListAdapter extends BaseAdapter implements ListAdapter
{
	/**
	 * Created by the first constructor call and then shared by every adapter.
	 */
	private static HashMap m_remoteIcons;
	private static final String TAG = FileSystemListAdapter.class.getSimpleName();
	/**
	 * Tag on the create-new-document row that tells it apart from real file systems; other rows
	 * get a null tag.
	 */
	public static final String FAKE_TAG = "create_new_document_tag";
	
	private FileSystemInfo[] items;
	/**
	 * Selects the create-new-document icon: 0, 1 and 2 each pick a drawable, and any other value
	 * leaves the icon unset.
	 */
	private int appType = -1;
	private MxEngine engine;

    public FileSystemListAdapter(MxEngine engine, FileSystemInfo[] items, int appType)
	{
		this.engine = engine;
		this.items = items;
		this.appType = appType;
		if (m_remoteIcons == null) {
			m_remoteIcons = new HashMap();
		}
	}

	public int getCount()
	{
		return items.length;
	}

	public FileSystemInfo getItem(int position)
	{
		return items[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final FileSystemInfo item = getItem(position);
		View view;

		// The create-new-document row ignores convertView and inflates a new view each time.
		if (item.m_indexToSort == FileSystemInfo.CREATE_NEW_DOCUMENT) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fs_item_view, null);

			RequestImageView fileSystemIcon = (RequestImageView) view.findViewById(R.id.file_system_icon);
	        TextView fileSystemName = (TextView) view.findViewById(R.id.file_system_name);

	        fileSystemName.setText(ResourceHelper.getStringId("app_screen_create_new_document"));
            switch(appType){
				case 0:
					fileSystemIcon.setImageResource(ResourceHelper.getDrawableId("icon_quickword"));
					break;
				case 1:
					fileSystemIcon.setImageResource(ResourceHelper.getDrawableId("icon_quickpoint"));
					break;
				case 2:
					fileSystemIcon.setImageResource(ResourceHelper.getDrawableId("icon_quicksheet"));
					break;
			}
            View fileSystemAccountName = view.findViewById(R.id.file_system_account_name);
            fileSystemAccountName.setVisibility(View.GONE);
            view.setTag(FAKE_TAG);
		}
		else {
			if (convertView == null)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fs_item_view, null);
			}
			else
			{
				view = convertView;
			}

			TextView fileSystemName = (TextView) view.findViewById(R.id.file_system_name);
			fileSystemName.setText(item.getName(parent.getContext()));
			
			TextView fileSystemAccountName = (TextView) view.findViewById(R.id.file_system_account_name);
			// Visibility is set in both branches because a reused view may still show the previous
			// row's account.
			if (item.m_account != null) {
				fileSystemAccountName.setVisibility(View.VISIBLE);
				fileSystemAccountName.setText(item.m_account.getDisplayName(parent.getContext()));
			}
			else {
				fileSystemAccountName.setVisibility(View.GONE);
			}

			RequestImageView fileSystemIcon = (RequestImageView) view.findViewById(R.id.file_system_icon);
			// Cancels any request the reused icon view still holds before a new icon is set.
			fileSystemIcon.cancelRequest();
			if (item.m_indexToSort == FileSystemInfo.RECENT_DOCUMENTS)
			{
				// Set the icon for the recent documents.
				fileSystemIcon.setImageResource(ResourceHelper.getDrawableId("recent_documents"));
			}
			else if (item.m_indexToSort == FileSystemInfo.SD_CARD)
			{
				// Set the icon for the "local" file storage.
				int iconId = item.getIconId();
				// An icon id of -1 selects the default local storage drawable; any other id is
				// used directly.
				fileSystemIcon.setImageResource(iconId == -1 ? ResourceHelper.getDrawableId("sd_card") : iconId);
			}
			else
			{
				// Set the icon for the remote file storage
				Bitmap bitmapIcon = (Bitmap) m_remoteIcons.get(item.m_rootUri);
				// On a miss the image is cleared, so a reused view shows no stale icon, and the
				// engine request is attached to the view so a later reuse can cancel it.
				if (bitmapIcon == null) 
				{
					fileSystemIcon.setImageBitmap(null);
					fileSystemIcon.setRequest(engine.requestIcon(item, fileSystemIcon, m_remoteIcons, item.m_rootUri));
				}
				else
				{
					fileSystemIcon.setImageBitmap(bitmapIcon);
				}
			}
						
			// A convertView may be a former create-new-document row, so its FAKE_TAG is cleared.
			view.setTag(null);		
		}
				
		return view;
	}


}
