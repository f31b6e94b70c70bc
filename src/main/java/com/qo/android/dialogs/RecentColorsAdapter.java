/*
 * Shows four recently used colors as QOColorItem cells and reports a clicked cell's position to
 * the SelectionListener; getColor turns that position back into a color. The colors are read from
 * the private "recent_colors" preferences once, in the constructor, so later changes to those
 * preferences appear only in a newly built adapter.
 */
package com.qo.android.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.toolbox.QOColorItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectionListener;

public class RecentColorsAdapter extends BaseAdapter
{

    SelectionListener listener;
    /**
     * Never changed here, so whichever stored color equals white is the one drawn checked.
     */
    private int selectedColor = Color.WHITE;
    private List recentColors;

    public RecentColorsAdapter(Context context)
    {
    	// Keys recent0 to recent3 map to positions 0 to 3; a missing key yields black, so the list
    	// always holds exactly four entries.
    	recentColors=new ArrayList();
    	SharedPreferences pf=context.getSharedPreferences("recent_colors", Context.MODE_PRIVATE);
    	recentColors.add(new Integer(pf.getInt("recent0", Color.BLACK)));
    	recentColors.add(new Integer(pf.getInt("recent1", Color.BLACK)));
    	recentColors.add(new Integer(pf.getInt("recent2", Color.BLACK)));
    	recentColors.add(new Integer(pf.getInt("recent3", Color.BLACK)));
    }
    
    /**
     * Valid for 0 to 3; any other index throws IndexOutOfBoundsException.
     */
    public final int getColor(int i){
    	return ((Integer)recentColors.get(i)).intValue();
    }

    public int getCount()
    {
        return recentColors.size();
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {

        return 0;
    }

    int position;
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	this.position=position;

        QOColorItem colorItem;
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            colorItem = (QOColorItem) inflater.inflate(ResourceHelper.getLayoutId("styles_coloritem"), null);
        }
        else
        {
            colorItem = (QOColorItem) convertView;
        }
        // Same position-to-color lookup as getColor.
        int r1=((Integer)recentColors.get(position)).intValue();
        colorItem.setCellColor(r1);
        colorItem.setChecked(r1 == selectedColor);
        // Captures the current position so a recycled cell reports the slot it now shows.
        colorItem.setOnClickListener(new View.OnClickListener()
        {
            private final int clickedPosition = position;

            public void onClick(View v)
            {
                if (listener!=null)
                {
                    listener.onItemSelected(clickedPosition);
                }
            }
        });

        return colorItem;
    }
}
