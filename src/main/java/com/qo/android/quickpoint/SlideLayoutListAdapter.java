/*
 * A list adapter over three parallel lists, items, bitmaps and labels, read by position. A row
 * whose item is null uses the master layout, shows only its label and is disabled. Any other row
 * shows its bitmap and label in the layout-item layout. Each label goes through a string resource
 * lookup, so a label with a matching resource shows the localized text.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class SlideLayoutListAdapter extends BaseAdapter implements ListAdapter
{
    List bitmaps;
    Context context;
    List items;
    List labels;
    
    public SlideLayoutListAdapter(Context context)
    {
        items = new ArrayList();
        bitmaps = new ArrayList();
        labels = new ArrayList();
        this.context = context;
    }
    
    /** Looks up a string resource named after the label (lower case, spaces replaced by underscores).
     * 
     * @param label
     * @return localized string, or the label itself if no such resource exists */
    private String getLocalizedString(String label)
    {
        // For example, "Title Slide" becomes the key "title_slide"; a getStringId result of -1
        // means no such string, and the label is returned unchanged.
        String key = label.toLowerCase().replace(" ", "_");
        if (ResourceHelper.getStringId(key) != -1)
        {
            return context.getString(ResourceHelper.getStringId(key));
        }
        return label;
    }
    
    public int getCount()
    {
        // The row count comes from labels, so items and bitmaps must be at least as long or get
        // throws in getView.
        return labels.size();
    }
    
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    public long getItemId(int i)
    {
        return i;
    }
    
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        LinearLayout retView = null;
        // A new view is inflated on every call; the recycled view argument is not reused.
        if (items.get(position) == null)
        {
            retView = (LinearLayout)(LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId("quickpoint_insert_master"), viewgroup, false));
            TextView masterText = (TextView)retView.findViewById(ResourceHelper.getViewId("master_text_item"));
            masterText.setText(getLocalizedString(((String)labels.get(position))));
        }
        else
        {
            retView = (LinearLayout)(LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId("quickpoint_insert_layout"), viewgroup, false));
            ImageView imageView = (ImageView)(retView.findViewById(ResourceHelper
                .getViewId("layout_item_image")));
            imageView.setImageBitmap((Bitmap)bitmaps.get(position));
            TextView textView = (TextView)(retView.findViewById(ResourceHelper.getViewId("layout_text_view")));
            textView.setText(getLocalizedString((String)labels.get(position)));
        }
        
        return (View)retView;
    }
    
    public int getViewTypeCount()
    {
        // Matches the two layouts that getView chooses between.
        return 2;
    }
    
    public boolean isEnabled(int position)
    {
        // Rows with a null item cannot be clicked or selected.
        return items.get(position) != null;
    }
}
