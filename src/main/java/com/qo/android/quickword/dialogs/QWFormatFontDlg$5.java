/*
 * Click handler that opens a color picker for the highlight color, seeded with
 * format.highlightColor and titled with the pick_color_highlight string.
 */
package com.qo.android.quickword.dialogs;

import android.content.Context;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.ColorPickerDlg2;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import unnamed.FontFormat;
import unnamed.HighlightColorListener;

public class QWFormatFontDlg$5
    implements android.view.View.OnClickListener
{
    
    /**
     * Public and never set here, so it must be assigned before the first click, because onClick
     * reads format.highlightColor.
     */
    public FontFormat format;
    public QOCenterFilledButtonView colorButton;
    
    @Override
    public void onClick(View view)
    {
        // The picker reports to a HighlightColorListener built around this handler, which carries
        // format and colorButton.
        Context context = view.getContext();
        (new ColorPickerDlg2(context, new HighlightColorListener(this), format.highlightColor, 
                context.getString(ResourceHelper.getStringId("pick_color_highlight")))).show();
        
    }
}
