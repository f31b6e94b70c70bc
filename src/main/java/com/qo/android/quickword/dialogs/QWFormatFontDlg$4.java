/*
 * Click handler that opens a color picker for the text color, seeded with format.textColor and
 * titled with the pick_color string.
 */
package com.qo.android.quickword.dialogs;

import android.content.Context;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.ColorPickerDlg2;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import unnamed.FontFormat;
import unnamed.TextColorListener;

public class QWFormatFontDlg$4
    implements android.view.View.OnClickListener
{
    
    /**
     * Public and never set here, so it must be assigned before the first click, because onClick
     * reads format.textColor.
     */
    public FontFormat format;
    public QOCenterFilledButtonView colorButton;
    
    @Override
    public void onClick(View view)
    {
        // The picker reports to a TextColorListener built around this handler, which carries
        // format and colorButton.
        Context context = view.getContext();
        (new ColorPickerDlg2(context, new TextColorListener(this), format.textColor, context.getString(ResourceHelper.getStringId("pick_color")))).show();
        
    }
}
