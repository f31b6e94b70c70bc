/*
 * Renders each list row as a FontListItem, highlights the one selected position with the list
 * selector drawable, and on a row click reports the position to the listener before moving the
 * highlight there. The selection lives only in this adapter, and -1 means no row is highlighted.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.qo.android.base.ResourceHelper;

import unnamed.SelectionListener;

public class ClickArrayAdapter extends ArrayAdapter
{
    SelectionListener listener;
    int position;
    private int selectedPosition = -1;
    
    public ClickArrayAdapter(Context context, int textViewResourceId, Object[] objects)
    {
        super(context, textViewResourceId, objects);
    }
    
    public final void setSelectedPosition(int position)
    {
        selectedPosition = position;
        notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FontListItem currentView = (FontListItem) super.getView(position, convertView, parent);
        this.position = position;
        if (selectedPosition == position)
        {
            currentView.setBackgroundResource(ResourceHelper.getDrawableId("list_selector"));
        }
        else
        {
            // Row views are recycled, so a row that was highlighted before must have its
            // background cleared here or the old highlight would stay.
            currentView.setBackgroundColor(0x00000000);
        }
        
        currentView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onItemClicked(position);
                }
                
                // Going through setSelectedPosition calls notifyDataSetChanged, so every row is
                // redrawn and the highlight moves to the clicked row.
                setSelectedPosition(position);
            }
        });
        
        return currentView;
    }
}
