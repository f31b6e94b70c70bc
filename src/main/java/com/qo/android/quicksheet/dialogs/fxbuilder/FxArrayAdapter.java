package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.SelectionListener;

/**
 * Custom list adapter to use with formula builder
 */
public class FxArrayAdapter extends ArrayAdapter {

    /**
     * Holds its own copy of the constructor's objects, the whole list that the filter reads for
     * every query without touching the caller's array.
     */
    ArrayList items = new ArrayList();
    private String layoutName = null;
    public SelectionListener listener;
    /**
     * -1 means no row is selected, since list positions start at 0.
     */
    int selectedPosition = -1;
    /**
     * Position of the row built most recently by getView; the click listener made right after it
     * reads this value.
     */
    int lastPosition;

    /**
     * Creates a new FxArrayAdapter.
     *
     * @param context          The current context.
     * @param textViewResource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects          The objects to represent in the ListView.
     * @param layoutName       layout name to show in the list
     */
    public FxArrayAdapter(Context context, int textViewResource, Object[] objects, String layoutName) {
        // The base adapter keeps its own list of the objects, a copy that the filter can clear
        // and refill; items is filled separately just below.
        super(context, textViewResource, new ArrayList(Arrays.asList(objects)));

        // add all objects to internal holder
        for (Object o : objects) {
            items.add(o);
        }

        // Resolved through ResourceHelper each time a row is built, so it must name an existing
        // layout that contains a view with id "textItem".
        this.layoutName = layoutName;
    }

    /**
     * Set the current selected position
     *
     * @param position position hovered
     */
    public final void setSelectedPosition(int position) {
        // Redraws every row so the old row loses the highlight and the new one gains it.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // load the layout we're using for this list item
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call and convertView is never reused.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(ResourceHelper.getLayoutId(layoutName), null);
        // load the label for this layout to set the text
        TextView text = (TextView) layout.findViewById(ResourceHelper.getViewId("textItem"));
        text.setText(getItem(position).toString());
        // Must be set before the click listener below is created, because that listener copies
        // this value when it is constructed.
        lastPosition = position;
        if (selectedPosition == position) {
            layout.setBackgroundResource(ResourceHelper.getDrawableId("list_selector"));
        } else {
            // no background for items that are not selected
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        // The listener captures lastPosition, which was just set to this row's position.
        layout.setOnClickListener(new FxArrayAdapter$1(this));
        return layout;
    }
}
