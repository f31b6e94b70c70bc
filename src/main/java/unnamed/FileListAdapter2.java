/*
 * Adapts a FileListModel to a list of file rows showing icon, name, modified time, size and a
 * file-system badge. The adapter registers itself as the model's listener, so a model change
 * redraws the list and then calls the optional ActionCallback. The multiselect mode picks both the
 * row type and the layout. Rows that get the multiselect layout also get a checkbox bound to the
 * file's marked state, and checkbox changes go back to the model through CheckedChangeListener.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.FileListModel;
import com.lormelio.mx.FileListModel.MultiselectMode;
import com.lormelio.mx.RequestImageView;
import com.lormelio.mx.SearchResultsListAdapter$1;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;

import java.text.DateFormat;
import java.util.LinkedHashMap;

public final class FileListAdapter2 extends BaseAdapter implements ListAdapter, ModelListener {

    private Context context;
    private MxEngine fileSystemManager;
    FileListModel model;
    private ActionCallback listener;
    /**
     * Badge bitmaps keyed by file-system id; getView reads it and hands it, with the id as key, to
     * loadIcon on a miss.
     */
    private LinkedHashMap iconCache = new SearchResultsListAdapter$1(this);
    private DateFormat timeFormat;
    private DateFormat dateFormat;

    public FileListAdapter2(Context context, MxEngine fileSystemManager, FileListModel fileListModel) {
        this.context = context;
        this.fileSystemManager = fileSystemManager;
        this.model = fileListModel;
        // Registers for onModelChanged; the formats below follow the device locale and its
        // 12/24-hour setting.
        this.model.addListener(this);
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(this.context);
        this.dateFormat = android.text.format.DateFormat.getMediumDateFormat(this.context);
    }
    
    private MxFile getFile(int position) {
        return this.model.getFile(position);
    }

    @Override
    public final void onModelChanged() {
        // The list is redrawn first; the callback is skipped when setListener was never called or
        // was given null.
        this.notifyDataSetChanged();
        if(this.listener != null) {
            this.listener.onAction();
        }

    }

    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return this.model.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return this.getFile(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final int getViewTypeCount() {
        // Covers the two values getItemViewType returns, so the list recycles a row only into a
        // row with the same layout.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is every row in select-all mode and non-folder rows in files-only multiselect, which
        // use the checkbox layout; all other rows are type 0.
        byte itemViewType = 0;
        if(this.model.getMultiselectMode() == FileListModel.MultiselectMode.MULTISELECT_ALL || (this.model.getMultiselectMode() == FileListModel.MultiselectMode.MULTISELECT_FILES_ONLY && !this.getFile(position).isFolder())) {
            itemViewType = 1;
        }

        return itemViewType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MxFile file = this.getFile(position);
        int layoutId;
        // A recycled row whose checkbox disagrees with the file's marked state is dropped and a
        // fresh row is inflated.
        if(convertView != null) {
            CheckBox markedBox = (CheckBox)convertView.findViewById(R.id.file_marked);
            if(markedBox != null) {
                markedBox.setPressed(false);
                if(markedBox.isChecked() != file.isMarked()) {
                    convertView = null;
                }
            }
        }

        // Mirrors getItemViewType, for example in files-only mode a folder gets the plain layout
        // and a document the multiselect one.
        if(convertView == null) {
            switch(this.model.getMultiselectMode()) {
               case MULTISELECT_FILES_ONLY:
                  if(file.isFolder()) {
                     layoutId = R.layout.search_results_item_view;
                  } else {
                     layoutId = R.layout.search_results_item_view_multiselect;
                  }
                  break;
               case MULTISELECT_ALL:
                  layoutId = R.layout.search_results_item_view_multiselect;
                  break;
               default:
                  layoutId = R.layout.search_results_item_view;
                  break;
            }

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(layoutId, (ViewGroup)null);
        }

        ImageView fileIcon = (ImageView)convertView.findViewById(R.id.file_icon);
        RequestImageView fileBadge = (RequestImageView)convertView.findViewById(R.id.file_badge);
        TextView fileName = (TextView)convertView.findViewById(R.id.file_name);
        TextView fileModified = (TextView)convertView.findViewById(R.id.file_modified);
        TextView fileSize = (TextView)convertView.findViewById(R.id.file_size);
        Drawable draw = this.fileSystemManager.getIcon(file);
        fileIcon.setImageDrawable(draw);
        fileName.setText(file.getName());
        fileModified.setText(file.formatModified(this.dateFormat, this.timeFormat));
        fileSize.setText(file.formatSize(this.context.getResources()));
        // The view's earlier request is cancelled before the cached bitmap, possibly null, is
        // shown. On a miss, a new load is stored on the view so a later rebind can cancel it. With
        // no file-system info the badge keeps whatever it showed before.
        FileSystemInfo fs = this.fileSystemManager.getFileSystemInfo(file.getUri());
        if(fs != null) {
            Bitmap bm = (Bitmap)this.iconCache.get(fs.id);
            fileBadge.cancelRequest();
            fileBadge.setImageBitmap(bm);
            if(bm == null) {
                IconLoadRequest request = this.fileSystemManager.loadIcon(fs, fileBadge, this.iconCache, fs.id);
                fileBadge.setRequest(request);
            }
        }

        // Only rows with the multiselect layout go on to checkbox binding; folders in files-only
        // mode and every row outside multiselect return here.
        switch(this.model.getMultiselectMode()) {
           case MULTISELECT_FILES_ONLY:
              if(!file.isFolder()) {
                 break;
              }
              return convertView;
           case MULTISELECT_ALL:
              break;
           default:
              return convertView;
        }

        CheckBox fileMarked = (CheckBox)convertView.findViewById(R.id.file_marked);
        // The old listener is removed first because setChecked fires it, and it would write into
        // the model for the position this view showed before; a new listener then carries this
        // row's position.
        fileMarked.setOnCheckedChangeListener(null);
        fileMarked.setChecked(file.isMarked());
        fileMarked.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
        return convertView;
    }

}
