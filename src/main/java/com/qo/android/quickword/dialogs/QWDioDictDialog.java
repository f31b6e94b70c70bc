package com.qo.android.quickword.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qo.android.base.ResourceHelper;

/**
 * This dialog is to display the bitmap got from dio - dictionary
 */
public class QWDioDictDialog extends AlertDialog
{
    /** Caches of layout Inflater */
    private LayoutInflater inflater;
    /** Bitmap used to display the result */
    private Bitmap bitmap;
    /**
     * flag and word are only stored by this class.
     */
    private boolean flag;
    private String word;
    
    /**
     * Initial Constructor
     * 
     * @param context Context of the parent
     * @param word word stored with the dialog
     * @param bitmap Bitmap to be displayed
     * @param flag flag stored with the dialog
     */
    public QWDioDictDialog(Context context, String word, Bitmap bitmap, boolean flag)
    {
        // The view is built in the constructor, so the bitmap shown is the one passed at
        // construction.
        super(context);
        inflater = LayoutInflater.from(context);
        
        this.bitmap = bitmap;
        this.flag=flag;
        this.word=word;
        
        setTitle(context.getString(ResourceHelper.getStringId("qw_dictionary")));
        // The layout is inflated with no parent, and setView attaches it to the dialog.
        final View dialogView = inflater.inflate(ResourceHelper.getLayoutId("qw_dio_dict_dialog"), null);
        
        ImageView img = (ImageView)dialogView.findViewById(ResourceHelper.getViewId("dictionatry_result"));
        // The bitmap is set as given, with no null check.
        img.setImageBitmap(this.bitmap);
        
        setView(dialogView);
    }
}
