/*
 * Feeds a cover-flow view with one image per file of a FileListModel. The constructor registers
 * the adapter as the model's change listener, and changes are forwarded to notifyDataSetChanged so
 * the view re-reads count and items. Each cover first asks ThumbnailRequests for a cover-sized
 * thumbnail and otherwise shows the engine's icon with a reflection.
 */
package com.lormelio.mx;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.coverflow.ImageUtil;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;

public class CoverFlowAdapter extends BaseAdapter  implements FileListModel.FileListChangeListener{
    
    private final Context context;
    private final MxEngine engine;
    private final FileListModel fileListModel;
    private final ThumbnailRequests thumbnailRequests;
    
    public CoverFlowAdapter(Context context, MxEngine engine, FileListModel model) {
        super();
        this.context = context;
        this.engine = engine;
        this.fileListModel = model;
        this.fileListModel.setFileListChangeListener(this);
        // The owner must call cancelAllThumbnailRequests when done, as CoverFlowActivity does in
        // onDestroy.
        thumbnailRequests = new ThumbnailRequests(engine, ThumbnailRequests.SIZE_COVER, true);
    }
    
    public void cancelAllThumbnailRequests() {
        thumbnailRequests.cancelAllRequests();
    }
    
    public int getCount() {
        return fileListModel.getCount();
    }

    public MxFile getItem(final int position) {
        return fileListModel.getItem(position);
    }

    /**
     * Ids are positions, so they change whenever the model's list changes.
     */
    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView imageView;

            imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
            }

        final MxFile file = getItem(position);
        Bitmap bitmap;
        // When requestThumbnail returns false, the icon is drawn at once; otherwise no image is
        // set here.
        if (!thumbnailRequests.requestThumbnail(file, imageView)) {
            bitmap = ImageUtil.convertToBitmap(engine.getIcon(file));
            
            bitmap = ImageUtil.createImageWithReflection(bitmap);
            imageView.setImageBitmap(bitmap);

        }
        
        
        
        // Each cover is laid out 120 by 180 and drawn with a matrix scale.
        imageView.setLayoutParams(new CoverFlowView.LayoutParams(120, 180));
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        //margin between icon and name label on thumbnail
        imageView.setPadding(imageView.getPaddingLeft(), imageView.getPaddingTop() + 20, imageView.getPaddingRight(), imageView.getPaddingBottom());
        // The screens read the file of the centred cover from its view.
        imageView.setTag(file);
        return imageView;
    }

    public void notifyFileListChanged() {
        notifyDataSetChanged();
    }

}
