/*
 * Adapter that inflates one row per MarketViewItemHolder from a caller-given layout, filling an
 * icon and a text label. The context must be an Activity, since its layout inflater is used, and
 * every call inflates a fresh view. Items are not exposed through getItem or getItemId, which give
 * null and 0 for every position.
 */
package com.lormelio.mx.tablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;

public class MarketViewItemAdapter extends BaseAdapter {
    private ArrayList holders;
    private Context context;
    private int layoutId;


    public MarketViewItemAdapter(Context context, ArrayList holders, int layoutId) {

        this.context = context;
        this.holders = holders;
        this.layoutId = layoutId;
    }

    /**
     * Only changes the holder's enabled flag; nothing here notifies the list.
     */
    public void enableItem(int position, boolean enabled) {
        MarketViewItemHolder holder = (MarketViewItemHolder)holders.get(position);
        holder.setEnabled(enabled);
    }

    public int getCount() {
        return holders.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(layoutId, null);
        
        ImageView icon = (ImageView) view.findViewById(ResourceHelper.getViewId("icon"));
        MarketViewItemHolder holder = (MarketViewItemHolder)holders.get(position);
        // The layout must contain views with the ids icon and text.
        icon.setImageResource(holder.getImageId());

        TextView name = (TextView)view.findViewById(ResourceHelper.getViewId("text"));
        int textId = holder.getTextId();
        // A text id of -1 means no label: the TextView is hidden instead of given text.
        if (textId == -1) {
        	name.setVisibility(TextView.GONE);
        } else {
        	name.setText(textId);
        }
        
        return view;
    }


}
