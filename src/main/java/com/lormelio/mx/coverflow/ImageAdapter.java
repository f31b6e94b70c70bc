/*
 * Supplies a gallery widget with one ImageView per entry of a file list model, and registers
 * itself as the model's change listener so the widget refreshes through notifyDataSetChanged.
 * Directories show a shared folder icon. Files show a thumbnail when one exists, and otherwise a
 * shared office or generic icon chosen by MIME type. Each shown bitmap gets a reflection, and the
 * three shared icons are built on first use and then cached in fields.
 */
package com.lormelio.mx.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.qo.android.R;
import com.lormelio.mx.FileListModel;
import com.lormelio.mx.FileListModel.FileListChangeListener;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.Thumbnails;

import unnamed.MimeTypes;

public class ImageAdapter extends BaseAdapter implements FileListChangeListener {

    private Context context;
    private FileListModel fileList;
    /**
     * Cached reflected icons stay null until first needed, and once set they are reused for every
     * later item of that kind.
     */
    private Bitmap folderIcon;
    private Bitmap officeIcon;
    private Bitmap genericIcon;
    private boolean useLargeLayout;

    public ImageAdapter(Context context, FileListModel fileList, boolean useLargeLayout) {
      this.context = context;
      this.fileList = fileList;
      this.fileList.setFileListChangeListener(this);
      this.useLargeLayout = useLargeLayout;
    }

    @Override
    public int getCount() {
      return fileList.getCount();
    }

    @Override
    public Object getItem(int position) {
      return fileList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      MxFile file = fileList.getItem(position);
      Bitmap toSet = null;
      // A new ImageView is made on each call, since convertView is never reused.
      ImageView imageView = new ImageView(context);
      boolean isNormalFileIcon = false;

      // For a directory, toSet is loaded only while the folder cache is empty; otherwise it stays
      // null and the second pass uses the cached icon.
      if (file.isDirectory()) {
        if (folderIcon == null) {
          toSet = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.cv_folder_icon)).getBitmap();
        }
      } else {
        // Asks for an 80x60 dp thumbnail in pixels; a null result means there is none, so the code
        // falls back to a type icon.
        toSet = Thumbnails.getThumbnail(file, dpToPx(80), dpToPx(60));
        if (toSet == null) {
          isNormalFileIcon = true;
          if (MimeTypes.isOfficeMimeType(file.getMimeType())) {
            if (officeIcon == null) {
              toSet = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.x_office_document)).getBitmap();
              officeIcon = ImageUtil.createImageWithReflection(toSet);
            }
          } else {
            if (genericIcon == null) {
              toSet = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.document_generic)).getBitmap();
              genericIcon = ImageUtil.createImageWithReflection(toSet);
            }
          }
        }
      }
      
      // For a directory, the second pass builds the reflected folder icon once from toSet, while
      // each thumbnail gets a fresh reflection on every call.
      Bitmap fileIcon = null;
      if (file.isDirectory()) {
        if (toSet != null) {
          folderIcon = ImageUtil.createImageWithReflection(toSet);
        }
        fileIcon = folderIcon;
        
      } else {
        if (isNormalFileIcon) {
          if (MimeTypes.isOfficeMimeType(file.getMimeType())) {
            fileIcon = officeIcon;
          } else {
            fileIcon = genericIcon;
          }
        } else {
          // This branch is reached only when Thumbnails returned a bitmap, so toSet is
          // non-null here.
          fileIcon = ImageUtil.createImageWithReflection(toSet);
        }
      }

      imageView.setImageBitmap(fileIcon);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

      // Both cell sizes keep a 4:3 ratio.
      if (useLargeLayout) {
        imageView.setLayoutParams(new Gallery.LayoutParams(dpToPx(80), dpToPx(60)));
      } else {
        imageView.setLayoutParams(new Gallery.LayoutParams(dpToPx(60), dpToPx(45)));
      }
      // Storing the file as the tag lets callers get it back from the view.
      imageView.setTag(file);

      return imageView;
    }

    /**
     * Rounds to the nearest pixel, so 80 dp at density 1.5 gives 80 * 1.5 + 0.5 = 120.5, which is
     * truncated to 120.
     */
    private int dpToPx(float dipValue) {
      float scale = context.getResources().getDisplayMetrics().density;
      return (int) (dipValue * scale + 0.5f);
    }

	@Override
	public void notifyFileListChanged() {
		// Makes the widget query the count and views again after the model changes.
		this.notifyDataSetChanged();
	}
}
