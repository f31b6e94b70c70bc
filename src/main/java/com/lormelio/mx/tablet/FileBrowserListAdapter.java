/*
 * List adapter that shows MxFile rows with a name and an engine-supplied icon, reusing the
 * recycled view when one is given. A null entry in the list is drawn as a "[..]" row with the
 * level_up drawable. The context must be an Activity whose application is an MxApplication, since
 * icons come from that application's engine.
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

import com.qo.android.R;
import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;

public class FileBrowserListAdapter extends BaseAdapter {
    private ArrayList files = new ArrayList();
    private Context context;

    /**
     * The given list replaces the field's initial empty list and is kept by reference, so later
     * changes to it show up in the adapter.
     */
    public FileBrowserListAdapter(Context context, ArrayList files) {

        this.context = context;
        this.files = files;
    }
    
    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        return files.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        MxFile file = (MxFile) files.get(position);
        View itemView;
        
        if (view == null) {
        	itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_share_view, null);
        } else {
        	itemView = view;
        }
        
        TextView name = (TextView) itemView.findViewById(R.id.file_name);
        ImageView icon = (ImageView)itemView.findViewById(R.id.file_icon);
      
        // Null marks the go-up entry; there is no file to name or to fetch an icon for.
        if (file == null) {
            name.setText("[..]");
            icon.setImageDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId("level_up")));
            
        } else {
	        MxApplication app = (MxApplication)((Activity)context).getApplication();
	        icon.setImageDrawable(app.getEngine().getIcon(file));
	        name.setText(file.getName());
        }
        return itemView;
    }
}
