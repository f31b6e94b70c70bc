/*
 * Backs a grid of sixteen fixed color swatches. getView binds each position to a QOColorItem cell
 * and forwards clicks to the SelectionListener as a position, and callers turn that position back
 * into a color with getColor. The palette is static and shared by every adapter; getItem and
 * getItemId carry no data.
 */
package com.qo.android.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.toolbox.QOColorItem;

import unnamed.SelectionListener;

/**
 * adapter for showing the standard color palette
 *
 */
public class PaletteAdapter extends BaseAdapter
{

    /**
     * Nothing shown changes this, so only the cell whose palette value equals opaque white (index
     * 7) is drawn checked.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Opaque ARGB values; the index into this array is the position that swatch clicks report.
     */
    public static int[] standardPalette16=new int[]{
        0xFF000000,                        
        0xFFFF0000,
        0xFFFFFF00,                                
        0xFF00FF00,
        0xFFFF00FF,
        0xFF0000FF,
        0xFF00FFFF,
        0xFFFFFFFF,                                        
        0xFF800000,
        0xFF808000,
        0xFF008000,                                
        0xFF800080,
        0xFF000080,
        0xFF008080,
        0xFF808080,
        0xFFC0C0C0,
        
    };
    
    /**
     * No bounds check: any i outside 0 to 15 throws ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int i){
    	return standardPalette16[i];
    }
    
    /**
     * Optional; while it is null, swatch clicks do nothing.
     */
    SelectionListener listener;
    public final void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    private int reserved = 0;

    public PaletteAdapter(Context context)
    {
    }

    public int getCount()
    {
        return standardPalette16.length;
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
        // Reuses a recycled cell when one is given; the inflated layout root must be a QOColorItem
        // or the cast throws.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(ResourceHelper.getLayoutId("styles_coloritem"), null);
            colorItem = (QOColorItem) view;
        }
        else
        {
            colorItem = (QOColorItem) convertView;
        }
        int r1=standardPalette16[position];
        colorItem.setCellColor(r1);
        colorItem.setChecked(r1 == selectedColor);
        // A fresh listener on every bind captures this position, so a recycled cell reports the
        // slot it now shows, not the one it showed before.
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
