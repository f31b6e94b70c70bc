/*
 * Builds the rows of the search result list from a FileListModel, showing each file's icon, name,
 * modified time, size and file-system badge. Rows carry a checkbox depending on the model's
 * multiselect mode. The adapter registers itself as the model's change listener, so a model change
 * refreshes the list and then updates the toolbox listener, if one is set. Checkbox toggles flow
 * back into the model through SearchResultsListAdapter$CheckBoxListener. Badge bitmaps are shared
 * between rows through a small cache keyed by file system root URI.
 */
package com.lormelio.mx;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.R;
import com.qo.android.quickcommon.actionbar.QOScrollPopupActionBar;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;

import java.text.DateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchResultsListAdapter extends BaseAdapter implements ListAdapter, FileListModel.FileListChangeListener {

    public static final int INVALID_POSITION = -1;

    public static final int ICON_CACHE_SIZE = 20;
    /**
     * The third argument true makes the map access-ordered, so it drops its least recently used
     * entry once it holds more than 20. For example, putting a 21st root URI evicts the one read
     * or written longest ago.
     */
    private LinkedHashMap iconCache = new LinkedHashMap(ICON_CACHE_SIZE, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > ICON_CACHE_SIZE;
        }
    };

    public static final int BADGE_CACHE_SIZE = 20;

    private Context context;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private MxEngine engine;
    /**
     * This field is package-private so the checkbox listener can write marks into it.
     */
    FileListModel fileListModel;

    private QOScrollPopupActionBar.UpdateToolboxListener toolboxListener;

    public SearchResultsListAdapter(Context context, MxEngine engine, FileListModel fileListModel) {
        this.context = context;
        this.engine = engine;
        this.fileListModel = fileListModel;
        this.fileListModel.setFileListChangeListener(this);

        timeFormat = android.text.format.DateFormat.getTimeFormat(this.context);
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(this.context);
    }

    public int getCount() {
        return fileListModel.getCount();
    }

    public MxFile getItem(int position) {
        return fileListModel.getItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int index) {
        // Type 1 is a checkbox row in files-only mode, meaning a non-directory file; type 0 is
        // anything else. These are the two types that getViewTypeCount reports. In MULTISELECT_ALL
        // every row is type 0, even though each row carries a checkbox.
        return (fileListModel.getMultiselectMode() == FileListModel.MultiselectMode.MULTISELECT_FILES_ONLY && !getItem(index).isDirectory()) ? 1 : 0;
    }

    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        MxFile file = getItem(position);

        // Verify if convertView is a multi-select view that could be
        // wrong
        if (convertView != null) {
            // A recycled row is dropped and re-inflated when its checkbox state disagrees with the
            // file's mark. setPressed(false) clears a pressed state left over from the row's
            // previous use.
            CheckBox check = (CheckBox) convertView.findViewById(R.id.file_marked);
            if (check != null) {
                check.setPressed(false);
                if (check.isChecked() != file.getMarked()) {
                    convertView = null;
                }
            } else if (fileListModel.getMultiselectMode() == FileListModel.MultiselectMode.MULTISELECT_ALL) {
                // A plain row without a checkbox cannot be reused while every row needs one.
                convertView = null;
            }
        }

        if (convertView == null) {
            int layoutID = R.layout.search_results_item_view;

            // Directories keep the plain layout in files-only mode. In MULTISELECT_ALL every row
            // gets the checkbox layout.
            switch (fileListModel.getMultiselectMode()) {
                case MULTISELECT_FILES_ONLY:
                    if(!file.isDirectory())
                    layoutID = R.layout.search_results_item_view_multiselect;
                    break;

                case MULTISELECT_ALL:
                    layoutID = R.layout.search_results_item_view_multiselect;
                    break;

                default:
                    break;
            }

            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutID,
                    null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
        RequestImageView badge = (RequestImageView) convertView.findViewById(R.id.file_badge);

        TextView name = (TextView) convertView.findViewById(R.id.file_name);
        TextView modified = (TextView) convertView.findViewById(R.id.file_modified);
        TextView size = (TextView) convertView.findViewById(R.id.file_size);

        icon.setImageDrawable(engine.getIcon(file));
        name.setText(file.getName());
        modified.setText(file.getModifiedString(dateFormat, timeFormat));

        size.setText(file.getSizeString(context.getResources()));

        // Get the fileSystemInfo for this file. Its root URI is used to load
        // and cache the badge icon.
        FileSystemInfo fileSystem = engine.getFileSystemForUri(file.getUri());
        if (fileSystem != null) {
            Bitmap iconBitmap = (Bitmap) iconCache.get(fileSystem.m_rootUri);
            // Any badge request left from the row's previous file is cancelled before the cached
            // bitmap is shown, or before a null clears the old badge. Only a cache miss starts a
            // new engine request, which is given the cache and the root URI key.
            badge.cancelRequest();
            badge.setImageBitmap(iconBitmap);
            if (iconBitmap == null) {
                badge.setRequest(engine.requestIcon(fileSystem, badge, iconCache, fileSystem.m_rootUri));
            }
        }

        switch (fileListModel.getMultiselectMode()) {
            // Directories in files-only mode have no checkbox and return here. Other files fall
            // through to the checkbox setup below.
            case MULTISELECT_FILES_ONLY:
                if(file.isDirectory())
                return convertView;
                // no break

            case MULTISELECT_ALL:
                CheckBox check = (CheckBox) convertView.findViewById(R.id.file_marked);
                // The old listener is removed before setChecked so that restoring the mark on a
                // recycled row does not write it into the model at the row's previous position. A
                // listener bound to this position is attached afterwards.
                check.setOnCheckedChangeListener(null);
                check.setChecked(file.getMarked());
                check.setOnCheckedChangeListener(new SearchResultsListAdapter$CheckBoxListener(this, position));
                break;

            default:
                break;
        }

        return convertView;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public void notifyFileListChanged() {
        // The model invokes this through FileListChangeListener. The list is refreshed first, then
        // the toolbox if a listener was set.
        notifyDataSetChanged();
        if(null != toolboxListener) {
            this.toolboxListener.onToolboxUpdate();
        }
    }

    /**
     * Set the listener to be called if the QOToolbox would need to be
     * updated
     * 
     * @param listener The listener that would be called
     */
    public void setUpdateToolboxListener(QOScrollPopupActionBar.UpdateToolboxListener listener) {
        toolboxListener = listener;
    }
}
