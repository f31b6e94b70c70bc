/*
 * Adapter for the list of file systems, each row showing a name, an optional account name, a
 * background that marks its state, and an icon. Two positions carry state: openFsPosition, drawn
 * with the folder-to-open background, and selPosition, drawn as selected; setting either redraws
 * the list. Icons come from fixed drawables for recent documents, from the file system's own icon
 * id for storage and search entries, and otherwise from a bitmap cache shared by all instances and
 * keyed by root Uri, with a request to the engine on a cache miss.
 */
package com.lormelio.mx.tablet;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.RequestImageView;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;

import java.util.HashMap;

public class FileSystemListAdapter extends BaseAdapter implements ListAdapter
{
    public static final String FAKE_TAG = "create_new_document_tag";
    private static final String TAG = FileSystemListAdapter.class.getSimpleName();
    private final FileSystemInfo[] fileSystems;
    private final MxEngine engine;
    /**
     * Static, so cached remote icons outlive any one adapter; the first constructor creates the
     * map.
     */
    private static HashMap m_remoteIcons;
    /**
     * Starts at 0, so the first row is drawn selected until setSelPosition changes it.
     */
    private int selPosition = 0;
    
    /**
     * -1 means no row is marked as the folder to open.
     */
    private int openFsPosition = -1;

    public FileSystemListAdapter(MxEngine engine, FileSystemInfo [] fileSystems)
    {
        this.engine = engine;
        this.fileSystems = fileSystems;

        if (m_remoteIcons == null)
        {
            m_remoteIcons = new HashMap();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return fileSystems.length;
    }

    public FileSystemInfo [] getFileSystems()
    {
        return fileSystems;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public FileSystemInfo getItem(int location)
    {
        return fileSystems[location];
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The recycled view is ignored; each call inflates a new row.
        view = inflater.inflate(ResourceHelper.getLayoutId("fs_item_view"), null);
        TextView text = (TextView)view.findViewById(ResourceHelper.getViewId("file_system_name"));

        FileSystemInfo fs = getItem(position);
        text.setText(fs.getName(parent.getContext()));
        text = (TextView)view.findViewById(ResourceHelper.getViewId("file_system_account_name"));
        // Rows without an account hide the second line entirely rather than leaving blank space.
        if(fs.m_account != null)
        {
            text.setVisibility(View.VISIBLE);
            text.setText(fs.m_account.getDisplayName(parent.getContext()));
        }
        else
        {
            text.setVisibility(View.GONE);
        }
        // Open takes precedence: if both positions are equal, the row shows the open background.
        if (openFsPosition == position)
        {
            Drawable bkg = parent.getResources().getDrawable(ResourceHelper.getDrawableId("tbl_folder_to_open_background"));
            view.setBackgroundDrawable(bkg);
        }
        else if (selPosition == position)
        {
            Drawable bkg = parent.getResources().getDrawable(ResourceHelper.getDrawableId("selected_file_bkg"));
            view.setBackgroundDrawable(bkg);
        }
        else 
        {
            view.setBackgroundDrawable(null);
        }
        RequestImageView image = (RequestImageView)view.findViewById(ResourceHelper.getViewId("file_system_icon"));
        // Drops any request the image view still holds before a new icon is assigned.
        image.cancelRequest();
        if(fs.m_indexToSort == FileSystemInfo.RECENT_DOCUMENTS)
        {
            image.setImageResource(ResourceHelper.getDrawableId("recent_documents"));
        }
        else if(fs.m_indexToSort == FileSystemInfo.SD_CARD)
        {
            int iconId = fs.getIconId();
            // -1 means the file system has no icon of its own, so the phone storage drawable is
            // used.
            if(iconId == -1)
            {
                image.setImageResource(ResourceHelper.getDrawableId("phone_storage_icon"));
            }
            else
            {
                image.setImageResource(iconId);
            }
        }
        else if(fs.m_indexToSort == FileSystemInfo.SEARCH_RESULTS)
        {
            int iconId = fs.getIconId();
            if(iconId == -1)
            {
                image.setImageResource(ResourceHelper.getDrawableId("tbl_folder_search"));
            }
            else
            {
                image.setImageResource(iconId);
            }
        }
        else
        {
            Bitmap bm = (Bitmap)m_remoteIcons.get(fs.m_rootUri);
            // On a miss the image is blanked and the engine is asked for the icon, given the
            // shared map and the root Uri as key; the returned request is kept on the view so
            // cancelRequest can drop it.
            if (bm == null)
            {
                image.setImageBitmap(null);
                image.setRequest(engine.requestIcon(fs, image, m_remoteIcons, fs.m_rootUri));
            }
            else
            {
                image.setImageBitmap(bm);
            }
        }

        return view;
    }

    public void setOpenFsPosition (int position) {
        openFsPosition = position;
        notifyDataSetChanged();
    }

    public void setSelPosition(int position)
    {
        selPosition = position;
        notifyDataSetChanged();
    }
}
