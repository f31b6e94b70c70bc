/*
 * Feeds a tablet file list model into a list view, building one row per file with its icon, name,
 * date, size and an optional checkbox. The constructor registers the adapter as the model's change
 * listener, so each model change reaches notifyFileListChanged and redraws the rows. Checkbox
 * changes go back to the model through CheckBoxListener or through a row touch listener. The
 * model's selection and highlight positions pick each row's background. A static helper builds a
 * popup view with one file's properties.
 */
package com.lormelio.mx.tablet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.FileListModel.FileListChangeListener;
import com.lormelio.mx.FileListModel.MultiselectMode;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;

import java.text.DateFormat;

public class TblFileListAdapter extends BaseAdapter implements ListAdapter, FileListChangeListener, BaseTabletModelListAdapter {

	/**
	 * Holds the row position captured when the row was bound and writes the checkbox state into
	 * the model for that position; each bind installs a new instance, so a reused row never writes
	 * to its old position.
	 */
	static class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
		
		private TblFileListAdapter adapter;
		
		private final int position;

		CheckBoxListener(TblFileListAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(
				CompoundButton buttonView, boolean isChecked) {
			adapter.model.setItemChecked(position, isChecked);
		}
	}
	
	private final Context context;
	
	private final MxEngine engine;
	
    final TabletFileListModel model;
    
    private DateFormat dateFormat;
    
    private DateFormat timeFormat;

    private final boolean showLastOpened;
    
    private FileHorizontalScrollView scrollView;

    public TblFileListAdapter(Context c, 
    		MxEngine engine,
    		BaseTabletFileListModel model, 
    		boolean showLastOpened) {
        this.context = c;
        this.engine = engine;
        // The model must be a TabletFileListModel; any other BaseTabletFileListModel makes this
        // cast throw ClassCastException.
        this.model = (TabletFileListModel)model;
        this.showLastOpened = showLastOpened;
                
        this.model.setFileListChangeListener(this);
        
        // Both formats come from the context, so dates follow the device's date settings and its
        // 12 or 24 hour preference.
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(c);
        timeFormat = android.text.format.DateFormat.getTimeFormat(c);
    }
    
    public TblFileListAdapter(Context c, 
    		MxEngine engine,
    		BaseTabletFileListModel model, 
    		boolean showLastOpened,
    		FileHorizontalScrollView scrollView) {
    	this(c, engine, model, showLastOpened);
    	this.scrollView = scrollView;
    }
    
    /**
     * Creates a popup view for file properties.
     * 
     * @param file MxFile to create properties for.
     * @param activity Hosting activity.
     * 
     * @return View with file properties
     */
    public static View createPropertiesView(final MxFile file, final FileManagerActivity activity) {
    	LayoutInflater inflater = LayoutInflater.from(activity);
    	View v = inflater.inflate(ResourceHelper.getLayoutId("tbl_file_properties"), null);
    	((ImageView)v.findViewById(ResourceHelper.getViewId("file_type_icon"))).setImageDrawable(activity.getEngine().getIcon(file));
    	((TextView)v.findViewById(ResourceHelper.getViewId("file_name"))).setText(file.getName());
    	
    	// In the recent folder the label changes to the last-opened text and the value shows when
    	// the file was last opened; elsewhere the value is the modification time.
    	if (activity.isRecentFolder()) {
    		((TextView)v.findViewById(ResourceHelper.getViewId("last_modified_label"))).setText(ResourceHelper.getStringId("tbl_last_opened"));
    		
    		((TextView)v.findViewById(ResourceHelper.getViewId("last_modified"))).setText(
    				file.getLastOpenedString(
    						android.text.format.DateFormat.getMediumDateFormat(activity), 
    						android.text.format.DateFormat.getTimeFormat(activity)));
    	} else {
    		((TextView)v.findViewById(ResourceHelper.getViewId("last_modified"))).setText(
    				file.getModifiedString(
    						android.text.format.DateFormat.getMediumDateFormat(activity),
    						android.text.format.DateFormat.getTimeFormat(activity)));
    	}
    	
    	String sizeString = file.getSizeString(activity.getResources());
    	// An empty size string hides the whole size row instead of showing a blank value.
    	if (sizeString.equals("")) {
    		((LinearLayout)v.findViewById(ResourceHelper.getViewId("size_holder"))).setVisibility(View.GONE);
    	} else {
    		((TextView)v.findViewById(ResourceHelper.getViewId("file_size"))).setText(sizeString);
    	}
    	
    	Button browseToBtn = (Button)v.findViewById(ResourceHelper.getViewId("browse_to_btn"));
    	// The browse button is made visible only for the recent and search folders; a click loads
    	// the file's URI into the activity's path scroll view.
    	if (activity.isRecentFolder() || activity.isSearchFolder()) {
    		browseToBtn.setVisibility(View.VISIBLE);
    		browseToBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FileHorizontalScrollView.startLoad(FileManagerActivity.getPathScrollView(activity), file.getUri());
				}
			});
    	}
    	
    	return v;
    }
    
	public void cancelAllThumbnailRequests() {
		
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int getCount() {
		return this.model.getCount();
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public MxFile getItem(int pos) {
		return this.model.getItem(pos);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public long getItemId(int pos) {
		// The id is just the position, so ids move when items are inserted or removed.
		return pos;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int getItemViewType(int position) {
		// Type 1 is a plain file in files-only multiselect mode and type 0 is everything else,
		// which fits the two types that getViewTypeCount reports.
		if (model.getMultiselectMode() == MultiselectMode.MULTISELECT_FILES_ONLY) {
			MxFile item = getItem(position);
			if (!item.isDirectory()) {
				return 1;
			}
		}
		return 0;
	}
	
	@Override
	public BaseTabletFileListModel getModel(){
		return model;
	}

	public int getSelPosition(){
		return model.getSelPosition();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		MxFile item = getItem(pos);
		View view = convertView;
		int minHeight = 0;
		// A recycled row passes on its height as a minimum height, and its checkbox is released
		// from the pressed state; if the checkbox disagrees with the item's marked flag, the row
		// is dropped and a new one is inflated.
		if (convertView != null) {
			minHeight = convertView.getHeight();
			CheckBox cb = (CheckBox)convertView.findViewById(ResourceHelper.getViewId("file_marked"));
			if (cb != null) {
				cb.setPressed(false);
				if (cb.isChecked() != item.getMarked()) {
					view = null;
				}
			}
		}
	
		if (view == null){
			int layout = ResourceHelper.getLayoutId("tbl_file_item_view_mutiselect");
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			
			view = inflater.inflate(layout, null);		
			if (minHeight != 0) {
				view.setMinimumHeight(minHeight);
			}
		}
		
		ImageView fileIcon = (ImageView)view.findViewById(ResourceHelper.getViewId("file_icon"));
		TextView fileName = (TextView)view.findViewById(ResourceHelper.getViewId("file_name"));
		TextView fileModified = (TextView)view.findViewById(ResourceHelper.getViewId("file_modified"));
		TextView fileSize = (TextView)view.findViewById(ResourceHelper.getViewId("file_size"));
		// Rows get the selected background first. The highlight position then overrides it, and
		// rows other than the selected one turn white. Example: highlight 3 and selection 5 give
		// row 3 the folder-to-open background, row 5 the selected background and white to the
		// rest. If both are 3, the highlight wins.
		view.setBackgroundDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId("selected_file_bkg")));
		if (model.getHighlightPosition() == pos) {
			view.setBackgroundDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId("tbl_folder_to_open_background")));
		} else if (getSelPosition() != pos){
			view.setBackgroundColor(Color.WHITE);
		}
		
		fileIcon.setImageDrawable(engine.getIcon(item));
		fileName.setText(item.getName());
		// The last-opened time is used only if showLastOpened is set and the item has one;
		// otherwise the modification time is shown.
		if (item.getLastOpened() == null || !showLastOpened) {
			fileModified.setText(item.getModifiedString(this.dateFormat, this.timeFormat));
		} else {
			fileModified.setText(item.getLastOpenedString(this.dateFormat, this.timeFormat));
		}
		
		fileSize.setText(item.getSizeString(context.getResources()));
		final CheckBox cb = (CheckBox)view.findViewById(ResourceHelper.getViewId("file_marked"));

		// When the checkbox is visible, a touch further right than 20 pixels left of its left edge
		// toggles the item in the model. For example, with the edge at 400, a touch at x=385
		// toggles and x=375 does not. It returns false, so the touch still reaches the row's other
		// handlers.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (cb == null || cb.getVisibility() != View.VISIBLE) {
					return false;
				}
				
				int left = cb.getLeft();
				if (event.getX() > left - 20) {
					model.toggleItemChecked(pos);
				}
				
				return false;
			}
			
		}); 
		
		// In files-only mode directories hide the box and break. Files fall through into the
		// MULTISELECT_ALL case and get a visible, bound checkbox.
		switch(model.getMultiselectMode()) {
			case MULTISELECT_NONE: {
				cb.setVisibility(View.GONE);
				break;
			}
			case MULTISELECT_FILES_ONLY: {
				if (item.isDirectory()) {
					cb.setVisibility(View.GONE);
					break;
				}
			}
			case MULTISELECT_ALL: {
				cb.setVisibility(View.VISIBLE);
				// The listener is removed before setChecked, so a listener left over from a
				// recycled row does not write this item's state to another position.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(item.getMarked());
				cb.setOnCheckedChangeListener(new CheckBoxListener(this, pos));
				break;
			}
		}
		
		// Putting the minimum height back keeps a reused row at the height it had before.
		if (minHeight != 0) {
			view.setMinimumHeight(minHeight);
		}
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void notifyFileListChanged() {
		notifyDataSetChanged();
	}
	
	public void setSelPosition(final int pos){
		setSelPosition(pos, true);
	}

	@Override
	public void setSelPosition(final int pos, boolean scrollToSelected) {
		// With scrollToSelected true, asking for the current position does nothing; with false,
		// the position is always stored and the list redrawn.
		if (!scrollToSelected || pos != getSelPosition()) {
			this.model.setSelPosition(pos);
			notifyDataSetChanged();
		}
	}

}
