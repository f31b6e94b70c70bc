/*
 * Backs a list of icon-and-label rows held as ItemHolder objects, with every row drawn from the
 * same layout resource. Enabled state lives in each holder: enableItem changes it and isEnabled
 * reads it back. Because areAllItemsEnabled returns false, the list asks about each position.
 */
package com.lormelio.mx.home_screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;

public class ItemAdapter
  extends BaseAdapter
{
  private Context context;
  /**
   * Every element must be an ItemHolder, since positions index directly into this list and are
   * cast.
   */
  private ArrayList items;
  private int layoutId;
  
  public ItemAdapter(Context context, ArrayList items, int layoutId)
  {
    this.context = context;
    this.items = items;
    this.layoutId = layoutId;
  }
  
  @Override
  public boolean areAllItemsEnabled()
  {
    return false;
  }
  
  public void enableItem(int position, boolean enabled)
  {
    ItemHolder holder = (ItemHolder)items.get(position);
    holder.setEnabled(enabled);
  }
  
  @Override
  public int getCount()
  {
    return items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The context is cast to Activity to reach its inflater, so this works only with an Activity
    // context. A new row is inflated on every call.
    View view = ((Activity)context).getLayoutInflater().inflate(layoutId, null);
    ImageView iconView = (ImageView)view.findViewById(ResourceHelper.getViewId("icon"));
    ItemHolder holder = (ItemHolder)items.get(position);
    iconView.setImageResource(holder.getImageId());
    
    TextView textView = (TextView)view.findViewById(ResourceHelper.getViewId("text"));
    // A text id of -1 marks an icon-only item and hides the label entirely.
    if (holder.getTextId() == -1) {
      textView.setVisibility(View.GONE);
    } else {
      textView.setText(holder.getTextId());
    }
    return view;
  }
  
  @Override
  public boolean isEnabled(int position)
  {
    ItemHolder holder = (ItemHolder)items.get(position);
    return holder.isEnabled();
  }
}
